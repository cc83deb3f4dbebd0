package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvetro.client.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The library jobs, each run from the launcher through the screens as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    private AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    @After
    public void stopServer() throws Exception {
        // The process ends with the test: its screens go, so that they take none of the next test's events (a
        // screen left over switched the shared cache to its own user) and that app starts anew.
        for (Activity a : host.activities) a.finish();
        if (!host.activities.isEmpty()) host.idle(1, true);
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

    private void show(String what) {
        Activity a = host.current();
        System.out.println("SCREEN " + what + ": " + a.getClass().getSimpleName() + " "
                + AppHost.texts(a.getWindow().getDecorView(), new ArrayList<>()));
        View list = a.findViewById(R.id.list_tree);
        if (list instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) list;
            System.out.println("LIST items=" + (rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()) + " children=" + rv.getChildCount() + " h=" + rv.getHeight()
                    + (rv.getChildCount() > 0 ? " child0 h=" + rv.getChildAt(0).getHeight() + " " + AppHost.texts(rv.getChildAt(0), new ArrayList<>()) : "")
                    + " layoutRequested=" + rv.isLayoutRequested() + " screen=" + a.getWindow().getDecorView().getHeight());
        }
    }

    private void tap(int id, int seconds) throws Exception {
        View v = host.current().findViewById(id);
        View live = withId(host.current().getWindow().getDecorView(), id);
        if (live != null) v = live;
        System.out.println("TAP " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + " on "
                + host.current().getClass().getSimpleName() + ": " + (v == null ? "missing" : v.isShown() ? "shown" : "hidden"));
        AppHost.tap(v);
        host.idle(seconds, true);
    }

    @Test
    public void articlePublishedKeptAsDraftAndEdited() throws Exception {
        start();
        host.signInBySms("13800000003");
        tap(R.id.relativelayout_tabbottom_myart, 3);
        tap(R.id.btn_pop, 1);
        tapDialog(R.id.vg_write_article, 3);
        show("editor");
        type(R.id.txt_arttit, "My first article");
        type(R.id.editorText, "Some words of my own.");
        type(R.id.txt_keyword, "\"Walden\"");
        tap(R.id.btn_save, 5);
        show("after publish");
        assertTrue(shows("My first article"));

        tap(R.id.btn_pop, 1);
        tapDialog(R.id.vg_write_article, 3);
        type(R.id.txt_arttit, "Half a thought");
        type(R.id.editorText, "To be finished.");
        back(1);
        tapDialog(R.id.btn_Pop_1, 2);
        tap(R.id.btn_pop, 1);
        tapDialog(R.id.tv_draft, 3);
        show("drafts");
        assertTrue(shows("Half a thought"));
        back(2);
        // back in the library, the article's row lies whole in its list, and a swipe up leaves it shown
        View list = onScreen(R.id.rv_list);
        View row = row("My first article");
        assertTrue(row.getTop() + ".." + row.getBottom() + " in " + list.getHeight(), row.getTop() >= 0 && row.getBottom() <= list.getHeight());
        list.scrollBy(0, list.getHeight());
        host.idle(1, true);
        assertTrue(row("My first article").getBottom() > list.getHeight() / 2);

        tapText("My first article", 5);
        showArticlePage((com.obvetro.client.activity.ArticleActivity) host.current());
        tap(R.id.rl_edit, 4);
        show("edit");
        // the editor opens with the article's keyword, quotes and all
        assertEquals("\"Walden\"", ((android.widget.TextView) host.current().findViewById(R.id.txt_keyword)).getText().toString().trim());
        type(R.id.txt_arttit, "My first article, revised");
        tap(R.id.btn_save, 5);
        back(3);
        show("library after edit");
        assertTrue(shows("My first article, revised"));
        assertFalse(shows("My first article"));
    }

    @Test
    public void essayWritten() throws Exception {
        start();
        host.signInBySms("13800000004");
        tap(R.id.relativelayout_tabbottom_myart, 3);
        tap(R.id.btn_pop, 1);
        tapDialog(R.id.vg_write_essay, 3);
        show("essay editor");
        type(R.id.txt_cnt, "A quiet morning by the river.");
        tap(R.id.btn_save, 5);
        show("after essay");
        tap(R.id.tv_tab_essay, 3);
        show("essays");
        assertTrue(shows("A quiet morning by the river."));
    }

    @Test
    public void fileCleanUpAsksNonVipToBuyVip() throws Exception {
        start();
        host.signInBySms("13800000006");
        tap(R.id.relativelayout_tabbottom_myart, 3);
        // the library's own "more" menu (the article page has a "more" of its own)
        List<View> mores = new ArrayList<>();
        all(host.current().getWindow().getDecorView(), R.id.iv_more, mores);
        android.widget.PopupWindow menu = null;
        for (int i = mores.size() - 1; i >= 0 && menu == null; i--) {
            if (!mores.get(i).getGlobalVisibleRect(new android.graphics.Rect())) continue; // on a page of the pager not shown
            AppHost.tap(mores.get(i));
            host.idle(1, true);
            menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            android.app.Dialog other = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (menu == null && other != null) other.dismiss();
        }
        View row = find(menu.getContentView(), "文件清理");
        while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        android.widget.AdapterView<?> rows = (android.widget.AdapterView<?>) row.getParent();
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        host.idle(3, true);
        show("file clear");
        tap(R.id.clArticle, 2);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d instanceof com.obvetro.client.widget.BuyVipDialog);
        assertTrue(d.isShowing());
    }

    /** The article page (www/Article.htm) loads and reports the article back through its bridge, as its script does. */
    private void showArticlePage(com.obvetro.client.activity.ArticleActivity article) throws Exception {
        android.webkit.WebView web = article.articleFragment.articleUtil.myWebViewArt;
        Object bridge = org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("AliansBridge");
        ReadingJobsTest.js(bridge, "onLoaded");
        host.idle(2, true);
        ReadingJobsTest.js(bridge, "showArticle");
        host.idle(2, true);
        String html = (String) ReadingJobsTest.js(bridge, "getArticleContentForJs");
        org.json.JSONObject info = new org.json.JSONObject((String) ReadingJobsTest.js(bridge, "getainfo"));
        ReadingJobsTest.js(bridge, "SetArtCntResultValue", html);
        ReadingJobsTest.js(bridge, "SetVaueString", info.optString("Tit"), info.optString("ArtUrl"), info.optString("SaverUserid"), info.optString("BigImagePath"));
        ReadingJobsTest.js(bridge, "ShowLoading", false, "loading");
        ReadingJobsTest.js(bridge, "ScrollToPosition");
        host.idle(2, true);
    }

    private void type(int id, String text) {
        ((android.widget.TextView) host.current().findViewById(id)).setText(text);
    }

    /** The user leaves the app and starts it again from the launcher. */
    private void relaunch() throws Exception {
        for (Activity a : host.activities) a.finish();
        host.idle(1, true);
        host = new AppHost();
        start();
        show("relaunched");
    }

    /** Whether the current screen shows the text, swiping its lists through. */
    private boolean shows(String text) throws Exception {
        List<androidx.recyclerview.widget.RecyclerView> lists = new ArrayList<>();
        lists(host.current().getWindow().getDecorView(), lists);
        for (View list : lists) list.scrollBy(0, -100000);
        for (int i = 0; i < 10; i++) {
            if (find(host.current().getWindow().getDecorView(), text) != null) return true;
            for (View list : lists) list.scrollBy(0, Math.max(1, list.getHeight() / 2));
            host.idle(1, true);
        }
        for (androidx.recyclerview.widget.RecyclerView rv : lists) {
            System.out.println("LIST " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(rv.getId())
                    + " items=" + (rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()) + " h=" + rv.getHeight() + " shown=" + rv.isShown());
        }
        return false;
    }

    private static void lists(View v, List<androidx.recyclerview.widget.RecyclerView> out) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView && v.isShown() && v.getId() != View.NO_ID) out.add((androidx.recyclerview.widget.RecyclerView) v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) lists(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    private void back(int seconds) throws Exception {
        Activity a = host.current();
        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        host.idle(seconds, true);
        System.out.println("BACK from " + a.getClass().getSimpleName() + " finishing=" + a.isFinishing());
    }

    private void newFolder(String name) throws Exception {
        tap(R.id.relat_NewFolder, 2);
        type(R.id.txt_newText, name);
        tap(R.id.btn_save, 3);
    }

    /** Taps the view showing the text, or the nearest of its parents that takes taps. */
    private void tapText(String text, int seconds) throws Exception {
        View v = find(host.current().getWindow().getDecorView(), text);
        View list = host.current().findViewById(R.id.list_tree);
        // as a user swipes the list up until the row shows
        for (int i = 0; v == null && list != null && i < 10; i++) {
            list.scrollBy(0, list.getHeight() / 2);
            host.idle(1, true);
            v = find(host.current().getWindow().getDecorView(), text);
        }
        System.out.println("TAP '" + text + "': " + (v == null ? "missing" : "found"));
        while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        AppHost.tap(v);
        host.idle(seconds, true);
    }

    private static void all(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown() && v.hasOnClickListeners()) out.add(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) all(((android.view.ViewGroup) v).getChildAt(i), id, out);
        }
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
        if (v instanceof android.widget.TextView && v.isShown() && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void tapDialog(int id, int seconds) throws Exception {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + (d == null ? "none" : d.isShowing() + " " + AppHost.texts(d.getWindow().getDecorView(), new ArrayList<>())));
        AppHost.tap(d.findViewById(id));
        host.idle(seconds, true);
    }

    @Test
    public void foldersCreatedRenamedAndDeletedStayAfterRelaunch() throws Exception {
        start();
        host.signInBySms("13800000001");
        show("after login");
        tap(R.id.relativelayout_tabbottom_myart, 3);
        show("library");
        tap(R.id.iv_folder_manage, 3);
        show("folder tree");
        newFolder("Reading list");
        show("folder tree after one");
        assertTrue(shows("Reading list"));
        back(2);
        tap(R.id.iv_folder_manage, 3);
        show("folder tree again");
        newFolder("Later");
        show("folder tree after two");
        // each row of the manager shows its words: the tip above the folders too
        android.view.ViewGroup tree = host.current().findViewById(R.id.list_tree);
        for (int i = 0; i < tree.getChildCount(); i++) assertFalse(AppHost.texts(tree.getChildAt(i), new ArrayList<>()).isEmpty());
        tapText("Later", 1);
        tap(R.id.txt_ReNameFolder, 2);
        show("rename");
        type(R.id.txt_newText, "Later reading");
        tap(R.id.btn_save, 3);
        show("after rename");
        tapText("Reading list", 1);
        tap(R.id.txt_DeleteFolder, 1);
        tapDialog(R.id.btn_dialog_rgiht, 3);
        show("after delete");

        relaunch();
        tap(R.id.relativelayout_tabbottom_myart, 3);
        tap(R.id.iv_folder_manage, 3);
        show("relaunched folder tree");
        assertTrue(shows("Later reading"));
        assertFalse(shows("Reading list"));
        assertFalse(shows("Later"));
    }
    @Test
    public void anotherUsersArticleSavedFromItsPageIntoTheLibrary() throws Exception {
        ReadingJobsTest.publish(ReadingJobsTest.otherUser("13900000002"), "Harbour lights", "<p>Boats come home at dusk.</p>");
        start();
        Activity room = host.signInBySms("13800000007");
        AppHost.tap(room.findViewById(R.id.ll_search));
        Activity search = host.idle(2, true);
        ((android.widget.EditText) search.findViewById(R.id.et_keyword)).setText("harbour");
        AppHost.tap(search.findViewById(R.id.tv_search));
        host.idle(2, true);
        assertTrue(ReadingJobsTest.tapEntry(search.getWindow().getDecorView(), "Harbour lights"));
        com.obvetro.client.activity.ArticleActivity article = (com.obvetro.client.activity.ArticleActivity) host.idle(3, true);
        showArticlePage(article);
        // the toolbar's save opens the folder picker; the user keeps its folder (待分类) and saves
        View collect = withId(article.getWindow().getDecorView(), R.id.rl_collect);
        if (collect == null || !collect.isShown()) collect = withId(article.getWindow().getDecorView(), R.id.tv_save_others);
        AppHost.tap(collect);
        host.idle(2, true);
        show("folder picker");
        tap(R.id.btn_Save, 2);
        // the page's resaveArt(artID, uione), as its script does, asks the bridge to resave
        android.webkit.WebView web = article.articleFragment.articleUtil.myWebViewArt;
        String call = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("javascript:resaveArt\\(\"(\\d+)\",\"(-?\\d+)\"\\);").matcher(call);
        assertTrue(call, m.matches());
        Object bridge = org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("AliansBridge");
        ReadingJobsTest.js(bridge, "ResaveArt", "/Ajax/article.ashx?op=resaveart&aid=" + m.group(1)
                + "&categoryid=" + ReadingJobsTest.js(bridge, "GetArtCategoryID") + "&cid=" + ReadingJobsTest.js(bridge, "GetClassID")
                + "&cFrom=" + ReadingJobsTest.js(bridge, "GetCFromValue") + "&permission=0&uione=" + m.group(2));
        host.idle(3, true);
        String result = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        System.out.println("RESAVE " + result);
        assertTrue(result, result.matches("javascript:resaveArtResult\\('[1-9]\\d*','.*'\\)"));
        // the saver finds it in the library
        article.finish();
        search.finish();
        host.idle(1, true);
        // the tip over the bottom bar leaves its library tab to the finger
        assertTrue(shows("文章已收入馆藏点击查看！"));
        // it lies just above the bottom bar, below the search bar
        android.graphics.Rect tip = new android.graphics.Rect(), bar = new android.graphics.Rect(), searchBar = new android.graphics.Rect();
        find(host.current().getWindow().getDecorView(), "文章已收入馆藏点击查看！").getGlobalVisibleRect(tip);
        host.current().findViewById(R.id.layout_rel_bottbar).getGlobalVisibleRect(bar);
        host.current().findViewById(R.id.ll_search).getGlobalVisibleRect(searchBar);
        assertTrue(tip + " " + bar + " " + searchBar, tip.bottom <= bar.top && tip.bottom > bar.top - 100 && tip.top >= searchBar.bottom);
        tap(R.id.relativelayout_tabbottom_myart, 3);
        show("library");
        assertTrue(shows("Harbour lights"));
    }
    @Test
    public void articleMovedIntoFolderShowsThereAfterRelaunch() throws Exception {
        start();
        host.signInBySms("13800000008");
        tap(R.id.relativelayout_tabbottom_myart, 3);
        tap(R.id.iv_folder_manage, 3);
        newFolder("Reading list");
        back(2);
        tap(R.id.btn_pop, 1);
        tapDialog(R.id.vg_write_article, 3);
        type(R.id.txt_arttit, "Field notes");
        type(R.id.editorText, "Birds seen on the ridge.");
        tap(R.id.btn_save, 5);
        // the library's search finds it among the user's own articles, where each result can be selected
        tap(R.id.ll_search, 2);
        type(R.id.et_keyword, "field");
        tap(R.id.tv_search, 3);
        show("my search");
        assertFalse(AppHost.texts(host.current().getWindow().getDecorView(), new ArrayList<>()).stream().anyMatch(t -> t.startsWith("共 ")));
        View selector = withId(host.current().getWindow().getDecorView(), R.id.fl_selector);
        AppHost.tap(selector);
        host.idle(1, true);
        tap(R.id.ll_operate_move, 3);
        show("move to");
        tapText("Reading list", 1);
        tap(R.id.btn_Save, 3);
        show("after move");
        // the library tells where the article went
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing() && AppHost.texts(tip.getWindow().getDecorView(), new ArrayList<>()).contains("文章已移动到目标文件夹，可在该文件夹中查看"));

        relaunch();
        tap(R.id.relativelayout_tabbottom_myart, 3);
        tap(R.id.rl_folder, 3);
        tapText("Reading list", 3);
        show("folder");
        assertEquals("Reading list", ((android.widget.TextView) host.current().findViewById(R.id.tv_folder_name)).getText().toString());
        assertTrue(shows("Field notes"));
        assertInAFolderOnTheServer("Field notes");
    }

    /** The server keeps the user's article in one of the user's folders (not 待分类). */
    private static void assertInAFolderOnTheServer(String title) throws Exception {
        org.json.JSONObject kept = new org.json.JSONObject(ReadingJobsTest.call("myfiles", "op", "gmf", "userCode",
                com.obvetro.client.util.SettingHelper.getInstance().ReadItem("usercode"))).getJSONArray("NAItem").getJSONObject(0);
        assertEquals(title, kept.getString("Tit"));
        assertTrue(kept.toString(), Long.parseLong(kept.getString("CategoryID")) > 1);
    }

    @Test
    public void copiedLinkClippedIntoFolderShowsInTheLibrary() throws Exception {
        String page = "http://127.0.0.1:" + AppHost.SERVER_PORT + "/content/"
                + ReadingJobsTest.publish(ReadingJobsTest.otherUser("13900000009"), "Tide tables", "<p>High water at noon.</p>") + ".html";
        start();
        host.signInBySms("13800000009");
        tap(R.id.relativelayout_tabbottom_myart, 3);
        tap(R.id.iv_folder_manage, 3);
        newFolder("Clippings");
        back(2);
        // the user leaves the app, copies the page's link elsewhere and comes back
        host.leave();
        android.content.ClipboardManager cm = (android.content.ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(android.content.ClipData.newPlainText("link", page));
        host.comeBack();
        host.idle(3, true);
        show("claw");
        tap(R.id.tv_save, 3);
        show("pick folder");
        tapText("Clippings", 1);
        tap(R.id.btn_Save, 3);
        show("after pick");
        // the clipper's WebView loads the page; its script (run in the page) reports the page's title and text
        Object saver = field(com.obvetro.client.service.Doc360Service.GetInstanceWeiXinCheckClipboard(), "weiXinSaveClipboard");
        android.webkit.WebView web = (android.webkit.WebView) field(saver, "myWebView");
        assertEquals(page, org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        org.robolectric.Shadows.shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        host.idle(3, true);
        Object bridge = org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("crawljsinterface1");
        ReadingJobsTest.js(bridge, "StartCreateClipper");
        host.idle(1, true);
        String html;
        try (java.io.InputStream in = new java.net.URL(page).openStream()) {
            html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        String body = html.substring(html.indexOf("</h1>") + 5, html.indexOf("</body>"));
        ReadingJobsTest.js(bridge, "PostMainContent", new org.json.JSONObject().put("title", title).put("content", body)
                .put("url", page).put("image", "").put("source", "").toString());
        host.idle(5, true);
        show("after clip");

        relaunch();
        tap(R.id.relativelayout_tabbottom_myart, 3);
        tap(R.id.rl_folder, 3);
        tapText("Clippings", 3);
        show("folder");
        assertEquals("Clippings", ((android.widget.TextView) host.current().findViewById(R.id.tv_folder_name)).getText().toString());
        assertTrue(shows("Tide tables"));
        assertInAFolderOnTheServer("Tide tables");
    }

    @Test
    public void essayFolderMadeAndAnEssayWrittenIntoIt() throws Exception {
        start();
        host.signInBySms("13800000010");
        tap(R.id.relativelayout_tabbottom_myart, 3);
        tap(R.id.tv_tab_essay, 3);
        frames();
        AppHost.tap(onScreen(R.id.iv_folder_manage));
        host.idle(3, true);
        show("essay folders");
        tapText("随笔", 1);
        tap(R.id.txt_ChildFolder, 1);
        android.app.Dialog name = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.TextView) name.findViewById(R.id.txt_dialog_edit_2)).setText("Travel");
        tapDialog(R.id.btn_dialog_rgiht, 3);
        back(2);
        // a new essay, saved into that folder
        tap(R.id.btn_pop, 1);
        tapDialog(R.id.vg_write_essay, 3);
        type(R.id.txt_cnt, "Notes from the road.");
        tap(R.id.layout_folder, 3);
        show("essay folder picker");
        AppHost.tap(row("随笔").findViewById(R.id.iv_icon));
        host.idle(1, true);
        tapText("Travel", 1);
        tap(R.id.btn_Save, 2);
        tap(R.id.btn_save, 5);
        show("after essay");
        assertEquals(List.of("Notes from the road."), essaysInFolder("Travel"));
    }

    /** The contents of the user's essays in the essay folder of that name, as the server keeps them. */
    private static List<String> essaysInFolder(String folder) throws Exception {
        String code = com.obvetro.client.util.SettingHelper.getInstance().ReadItem("usercode");
        org.json.JSONArray folders = new org.json.JSONObject(ReadingJobsTest.call("essaycategory", "op", "synccategory", "t", "0",
                "userCode", code)).getJSONArray("Items");
        String id = "";
        for (int i = 0; i < folders.length(); i++) {
            if (folder.equals(folders.getJSONObject(i).getString("CName"))) id = folders.getJSONObject(i).getString("CategoryID");
        }
        org.json.JSONArray essays = new org.json.JSONObject(ReadingJobsTest.call("essay", "op", "getmyessaylist", "categoryid", id,
                "userCode", code)).getJSONArray("essayinfo");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < essays.length(); i++) out.add(java.net.URLDecoder.decode(essays.getJSONObject(i).getString("content"), "UTF-8"));
        return out;
    }

    @Test
    public void libraryHeaderCountsTheArticlesWritten() throws Exception {
        start();
        host.signInBySms("13800000011");
        tap(R.id.relativelayout_tabbottom_myart, 3);
        tap(R.id.btn_pop, 1);
        tapDialog(R.id.vg_write_article, 3);
        type(R.id.txt_arttit, "Morning walk");
        type(R.id.editorText, "Fog over the fields.");
        touch(R.id.btn_save, 5);
        show("after publish");
        assertEquals("(1)", ((android.widget.TextView) onScreen(R.id.tv_num)).getText().toString());
    }

    @Test
    public void articleMadePrivateAndPinned() throws Exception {
        String mobile = "13800000012";
        String code = ReadingJobsTest.otherUser(mobile);
        ReadingJobsTest.publish(code, "First light", "<p>Dawn.</p>");
        ReadingJobsTest.publish(code, "Second light", "<p>Dusk.</p>");
        stubserver.Documents.setVip(mobile, 1, System.currentTimeMillis() + 86400000L);
        start();
        host.signInBySms(mobile);
        tap(R.id.relativelayout_tabbottom_myart, 3);
        // the permission and the pin, from the library's search (long press on the article)
        tap(R.id.ll_search, 2);
        type(R.id.et_keyword, "first");
        tap(R.id.tv_search, 3);
        Activity search = host.current();
        longPress(row("First light"));
        // the menu took the press: the lifted finger opens no article over it
        assertTrue(search == host.current());
        menu("权限管理");
        tapDialog(R.id.btnItemTwo, 3);
        assertEquals("1", kept("First light").getString("Permission"));
        row("First light").performLongClick();
        host.idle(1, true);
        menu("置  顶");
        host.idle(3, true);
        assertEquals(1, kept("First light").getInt("istop"));
        // the library lists the pinned (older) article first
        back(2);
        show("library after pin");
        List<String> titles = AppHost.texts(onScreen(R.id.rv_list), new ArrayList<>());
        assertEquals(titles.toString(), "First light", titles.get(0));
    }

    @Test
    public void heldBookFoundInMySearchAndPressedForItsMenu() throws Exception {
        java.io.File dir = java.nio.file.Files.createTempDirectory("books").toFile();
        java.nio.file.Files.write(new java.io.File(dir, "books.json").toPath(), ("{\"books\":["
                + "{\"productid\":201,\"file\":\"a.epub\",\"productname\":\"Garden Book\",\"productauthor\":\"Ann Lee\",\"pcprice\":5,\"isfree\":0,\"classid\":1},"
                + "{\"productid\":202,\"file\":\"b.epub\",\"productname\":\"Garden Walks\",\"productauthor\":\"Bo Chen\",\"pcprice\":5,\"isfree\":0,\"classid\":1}"
                + "]}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        System.setProperty("stubserver.books", dir.getPath());
        String mobile = "13800000014";
        // the user has put the one book on the shelf, as the store's 加入书架 does
        ReadingJobsTest.call("mybook", "op", "favoriteproduct", "productid", "201", "userCode", ReadingJobsTest.otherUser(mobile));
        start();
        host.signInBySms(mobile);
        tap(R.id.relativelayout_tabbottom_myart, 3);
        tap(R.id.ll_search, 2);
        type(R.id.et_keyword, "garden");
        tap(R.id.tv_search, 3);
        AppHost.tap(find(host.current().getWindow().getDecorView(), "书籍"));
        host.idle(3, true);
        frames();
        show("my books");
        assertTrue(shows("Garden Book"));
        assertFalse(shows("Garden Walks"));
        Activity search = host.current();
        longPress(row("Garden Book"));
        assertTrue(search == host.current());
        assertTrue(find(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "移出馆藏") != null);
        // 加入分组: the user has no group yet, so names one (新建分组), which files the book there; then makes another
        // from the picker's first row, and picks the first again
        joinGroup();
        nameGroup("花园");
        joinGroup();
        AppHost.tap(((androidx.recyclerview.widget.RecyclerView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rv_list)).getChildAt(0));
        nameGroup("书房");
        assertEquals("书房", bookGroup(201));
        joinGroup();
        AppHost.tap(find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "花园"));
        tapDialog(R.id.tv_confirm, 2);
        assertEquals("花园", bookGroup(201));
    }

    /** Long-presses the book's row and taps 加入分组 in its menu, as a finger does. */
    private void joinGroup() throws Exception {
        longPress(row("Garden Book"));
        AppHost.tap(find(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "加入分组"));
        host.idle(2, true);
    }

    /** Types the name into the shown 新建分组 box and confirms it. */
    private void nameGroup(String name) throws Exception {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d instanceof com.obvetro.client.widget.EditDialog && d.isShowing());
        ((android.widget.TextView) d.findViewById(R.id.et_content)).setText(name);
        tapDialog(R.id.tv_confirm, 2);
    }

    /** The group the server keeps the user's shelved book in (myeproduct:getmyebookshelfdata). */
    private static String bookGroup(long productId) throws Exception {
        org.json.JSONArray books = new org.json.JSONObject(ReadingJobsTest.call("myeproduct", "op", "getmyebookshelfdata", "userCode",
                com.obvetro.client.util.SettingHelper.getInstance().ReadItem("usercode"))).getJSONArray("items");
        for (int i = 0; i < books.length(); i++) {
            if (books.getJSONObject(i).getLong("productID") == productId) return android.net.Uri.decode(books.getJSONObject(i).getString("categoryName"));
        }
        throw new AssertionError("not shelved: " + productId);
    }

    @Test
    public void articleExportStartedFromItsPage() throws Exception {
        String mobile = "13800000013";
        ReadingJobsTest.publish(ReadingJobsTest.otherUser(mobile), "Harvest notes", "<p>Wheat in.</p>");
        stubserver.Documents.setVip(mobile, 1, System.currentTimeMillis() + 86400000L);
        start();
        host.signInBySms(mobile);
        tap(R.id.relativelayout_tabbottom_myart, 3);
        tapText("Harvest notes", 5);
        showArticlePage((com.obvetro.client.activity.ArticleActivity) host.current());
        // Word by mail: the address typed goes to the server, which mails the document
        touch(R.id.tv_export_doc, 2);
        ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_edit_2)).setText("reader@example.com");
        tapDialog(R.id.btn_dialog_rgiht, 3);
        assertEquals("reader@example.com", stubserver.ReadingMore.exportMail(mobile));
        tapDialog(R.id.btn_dialog_centre, 1);
        touch(R.id.rl_export, 2);
        android.app.Dialog choose = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(choose != null && choose.isShowing() && choose.findViewById(R.id.rl_export_pdf) != null);
        tapDialog(R.id.rl_export_pdf, 2);
        // the PDF is printed from a WebView, which Robolectric neither loads nor prints: the export stays in progress
        android.app.Dialog export = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(export instanceof com.obvetro.client.widget.ExportDialog && export.isShowing());
        assertTrue(export.findViewById(R.id.ll_loading).isShown());
        assertFalse(export.findViewById(R.id.ll_success).isShown() || export.findViewById(R.id.ll_fail).isShown());
    }

    /** The user's article of that title as the server keeps it (myfiles:gmf). */
    private static org.json.JSONObject kept(String title) throws Exception {
        org.json.JSONArray all = new org.json.JSONObject(ReadingJobsTest.call("myfiles", "op", "gmf", "userCode",
                com.obvetro.client.util.SettingHelper.getInstance().ReadItem("usercode"))).getJSONArray("NAItem");
        for (int i = 0; i < all.length(); i++) if (title.equals(all.getJSONObject(i).getString("Tit"))) return all.getJSONObject(i);
        throw new AssertionError("no article " + title);
    }

    /** Chooses the entry of the shown pop-up menu with that title. */
    private void menu(String title) throws Exception {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View entry = find(popup.getContentView(), title);
        while (!(entry.getParent() instanceof android.widget.AdapterView)) entry = (View) entry.getParent();
        android.widget.AdapterView<?> entries = (android.widget.AdapterView<?>) entry.getParent();
        entries.performItemClick(entry, entries.getPositionForView(entry), 0);
        host.idle(2, true);
    }

    /** The screen draws its frames for a second, as a device does (a pager moves to its new page while drawn). */
    private void frames() {
        View root = host.current().getWindow().getDecorView();
        android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            root.draw(new android.graphics.Canvas(screen));
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(33));
        }
    }

    /** The list row showing the text. */
    private View row(String text) {
        View v = find(host.current().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no row " + text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView) && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Presses the view as a finger does, held past the long-press time, then lifted. */
    private void longPress(View v) throws Exception {
        hold(v);
        host.idle(2, true);
    }

    /** A finger held on the view's shown part past the long-press time, then lifted. */
    static void hold(View v) {
        android.graphics.Rect shown = new android.graphics.Rect();
        v.getGlobalVisibleRect(shown);
        long down = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, shown.exactCenterX(), shown.exactCenterY(), 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
    }

    /** Taps, as a finger does, the shown view of that id that takes taps. */
    private void touch(int id, int seconds) throws Exception {
        View v = withId(host.current().getWindow().getDecorView(), id);
        AppHost.tap(v != null ? v : host.current().findViewById(id));
        host.idle(seconds, true);
    }

    /** The shown view of that id on the screen itself (a pager keeps its other pages beside it). */
    private View onScreen(int id) {
        View root = host.current().getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        shown(root, id, found);
        for (View v : found) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            if (at[0] >= 0 && at[0] < root.getWidth()) return v;
        }
        throw new AssertionError("no " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + " on the screen");
    }

    private static void shown(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) out.add(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) shown(((android.view.ViewGroup) v).getChildAt(i), id, out);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
