package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvetro.client.activity.MineActivity;
import com.obvetro.client.activity.SplashActivity;
import com.obvetro.client.util.SettingHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The social and settings jobs, each run from the launcher; a second user acts from another device through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    @After
    public void stopServer() {
        stubserver.Server.stop();
    }

    /** Another device: calls the stand-in as the app would, with that user's code once signed in. */
    static final class Device {
        String userCode = "";
        String uid;

        String call(String path) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.SERVER_PORT + path
                    + (path.contains("?") ? "&" : "?") + "userCode=" + userCode).openConnection();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString("UTF-8");
            }
        }

        java.net.Socket chat;
        final List<String> received = new java.util.concurrent.CopyOnWriteArrayList<>();

        /** Connects to the chat socket as the app's PushMsgService does, and keeps each frame it gets. */
        void connectChat() throws Exception {
            chat = new java.net.Socket("127.0.0.1", AppHost.SERVER_PORT + 1);
            Thread reader = new Thread(() -> {
                try {
                    java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(chat.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = in.readLine()) != null) received.add(line);
                } catch (Exception e) {
                    // closed
                }
            });
            reader.setDaemon(true);
            reader.start();
            frame("{\"type\":\"100\",\"userid\":\"" + uid + "\",\"roomids\":\"\"}");
        }

        void frame(String json) throws Exception {
            chat.getOutputStream().write(("yqx_app\t" + json + "\n").getBytes("UTF-8"));
            chat.getOutputStream().flush();
        }

        /** Sends a text message as the app's ChatSocketOneUtil writes it. */
        void say(String roomid, String to, String text) throws Exception {
            long t = System.currentTimeMillis();
            frame("{\"msgtime\":\"" + t + "\",\"roomid\":\"" + roomid + "\",\"msgcontent\":{\"type\":\"1\",\"data\":\""
                    + java.net.URLEncoder.encode(text, "UTF-8") + "\"},\"userid\":\"" + uid + "\",\"touserid\":\"" + to
                    + "\",\"usernickname\":\"\",\"userphoto\":\"\",\"id\":\"360docz" + t + "\",\"type\":\"901\",\"msgid\":\"360docz" + t + "\"}");
            Thread.sleep(50);
        }

        /** Posts a text message in a circle's room ("groupid_taskid") as the app's ChatSocketManyUtil writes it. */
        void post(String roomid, String text) throws Exception {
            long t = System.currentTimeMillis();
            String[] ids = roomid.split("_");
            frame("{\"msgtime\":\"" + t + "\",\"roomid\":\"" + roomid + "\",\"groupid\":\"" + ids[0] + "\",\"taskid\":\"" + ids[1]
                    + "\",\"groupname\":\"\",\"msgcontent\":{\"type\":\"1\",\"data\":\"" + java.net.URLEncoder.encode(text, "UTF-8")
                    + "\",\"userlist\":\"\"},\"userid\":\"" + uid + "\",\"id\":\"360docz" + t + "\",\"type\":\"101\",\"msgid\":\"360docz" + t + "\"}");
            Thread.sleep(50);
        }

        /** The texts of the messages passed on to this device (yqx_app type 901, or 101 in a circle). */
        List<String> messages() throws Exception {
            List<String> out = new ArrayList<>();
            for (String f : received) {
                if (!f.startsWith("yqx_app\t")) continue;
                JSONObject jo = new JSONObject(f.substring(8));
                if ("901".equals(jo.optString("type")) || "101".equals(jo.optString("type"))) out.add(java.net.URLDecoder.decode(jo.getJSONObject("msgcontent").getString("data"), "UTF-8"));
            }
            return out;
        }

        static Device signIn(String mobile) throws Exception {
            Device d = new Device();
            JSONObject sent = new JSONObject(d.call("/ajax/accounthandler.ashx?op=sendmessagetomobile&m=" + mobile));
            JSONObject in = new JSONObject(d.call("/ajax/user.ashx?op=mobiledynamiclogin&m=" + mobile + "&msgid="
                    + sent.getString("msgid") + "&mobicode=" + stubserver.Server.lastCode(mobile)));
            d.userCode = in.getString("code");
            d.uid = in.getString("UID");
            return d;
        }
    }

    private Activity start(String mobile) throws Exception {
        host.run(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 8, true);
        host.signInBySms(mobile);
        return host.current();
    }

    private Activity tap(int id, int seconds) throws Exception {
        closeBubbles();
        View v = host.current().findViewById(id);
        assertTrue("view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + " shown on "
                + host.current().getClass().getSimpleName(), v != null && v.isShown());
        AppHost.tap(v);
        return host.idle(seconds, true);
    }

    private Activity back(int seconds) throws Exception {
        host.current().onBackPressed();
        return host.idle(seconds, true);
    }

    /** Taps a view of the dialog on top. */
    private Activity tapDialog(int id, int seconds) throws Exception {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("dialog shown", d != null && d.isShowing());
        AppHost.tap(d.findViewById(id));
        return host.idle(seconds, true);
    }

    private List<String> texts() {
        List<String> t = AppHost.texts(host.current().getWindow().getDecorView(), new ArrayList<>());
        System.out.println(host.current().getClass().getSimpleName() + ": " + t);
        return t;
    }

    /** The texts of each row of a list, as its adapter makes them. */
    private static List<List<String>> rows(AdapterView<?> list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, (android.view.ViewGroup) list);
            out.add(rowTexts(row, new ArrayList<>()));
        }
        System.out.println("rows: " + out);
        return out;
    }

    private static List<String> rowTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) rowTexts(((android.view.ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static boolean hasRow(AdapterView<?> list, String text) {
        for (List<String> row : rows(list)) if (row.contains(text)) return true;
        return false;
    }

    /** Taps the list row whose texts include the given text. */
    private Activity tapRow(AdapterView<?> list, String text, int seconds) throws Exception {
        List<List<String>> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, (android.view.ViewGroup) list), i, list.getAdapter().getItemId(i));
                return host.idle(seconds, true);
            }
        }
        throw new AssertionError("no row " + text + " in " + rows);
    }

    /** B follows A and visits A's page; A sees B among fans and visitors, B's public article on B's page, follows back from there, sees B among follows, then unfollows. */
    @Test
    public void followAndUnfollowShowInFansFollowsAndVisitors() throws Exception {
        Device b = Device.signIn("13800000002");
        start("13800000001");
        String a = SettingHelper.getUserID();
        assertEquals("1", new JSONObject(b.call("/ajax/user.ashx?op=followUser&uid=" + a + "&reqType=java")).getString("status"));
        b.call("/ajax/user.ashx?op=addvisitor&userid=" + a);
        b.call("/ajax/article.ashx?op=newart&permission=0&title=" + java.net.URLEncoder.encode("春日读书记", "UTF-8") + "&ArtHtml=%3Cp%3Ea%3C%2Fp%3E");

        tap(R.id.relativelayout_tabbottom_setting, 3);
        assertEquals(MineActivity.class, host.current().getClass());
        texts();
        tap(R.id.ll_fans, 2);
        ListView fans = host.current().findViewById(R.id.listView);
        assertTrue(hasRow(fans, "u13800000002"));
        tapRow(fans, "u13800000002", 3);
        assertTrue(texts().contains("回关"));
        assertTrue(texts().contains("春日读书记"));
        tap(R.id.tv_follow, 2);
        assertTrue(texts().contains("相互关注"));
        back(1);
        back(1);
        tap(R.id.ll_follow, 2);
        ListView follows = host.current().findViewById(R.id.listView);
        assertTrue(hasRow(follows, "u13800000002"));
        tapRow(follows, "u13800000002", 3);
        tap(R.id.tv_follow, 1);
        tapDialog(R.id.btn_dialog_rgiht, 2);
        assertTrue(texts().contains("回关"));
        back(1);
        back(1);
        tap(R.id.ll_visitor, 2);
        texts();
        assertTrue(hasRow(host.current().findViewById(R.id.listView), "u13800000002"));
    }

    /** Taps the settings list row whose texts include the given text (the row's own click target). */
    private Activity tapSettingRow(int listId, String text, int seconds) throws Exception {
        AdapterView<?> list = host.current().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, (android.view.ViewGroup) list);
            for (String t : rowTexts(row, new ArrayList<>())) {
                if (t.startsWith(text)) {
                    list.setSelection(i); // as a user scrolls the list to the row, and taps the row shown
                    host.idle(1, true);
                    AppHost.tap(list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.RelativeLayout01));
                    return host.idle(seconds, true);
                }
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** A notification switch, the watermark and the privacy switch stay as set after reopening; the app lock asks a non-VIP user to buy VIP; feedback is sent and listed. */
    @Test
    public void settingsPersistLockAsksVipFeedbackIsListed() throws Exception {
        start("13800000011");
        tap(R.id.relativelayout_tabbottom_setting, 3);
        tap(R.id.iv_setting, 2);
        assertEquals(com.obvetro.client.activity.SettingActivity.class, host.current().getClass());

        // notification: the sign-in reminder switch, off after the confirmation
        tapSettingRow(R.id.settingweixinlist, "新消息通知", 2);
        assertTrue(host.current().findViewById(R.id.iv_switch_sign_in).isSelected());
        tap(R.id.iv_switch_sign_in, 1);
        tapDialog(R.id.tv_confirm, 2);
        assertTrue(!host.current().findViewById(R.id.iv_switch_sign_in).isSelected());
        back(1);
        tapSettingRow(R.id.settingweixinlist, "新消息通知", 2);
        assertTrue(!host.current().findViewById(R.id.iv_switch_sign_in).isSelected());
        back(1);

        // watermark
        tap(R.id.watermark_setting, 2);
        assertTrue(!host.current().findViewById(R.id.watermark).isShown());
        tap(R.id.bar1, 2);
        assertTrue(host.current().findViewById(R.id.watermark).isShown());
        back(1);
        tap(R.id.watermark_setting, 2);
        assertTrue(host.current().findViewById(R.id.watermark).isShown());
        back(1);

        // privacy: personal recommendation switched over
        tapSettingRow(R.id.settingweixinlist, "隐私设置", 2);
        boolean recommend = host.current().findViewById(R.id.ivPersonalRecommend).isSelected();
        tap(R.id.ivPersonalRecommend, 2);
        assertEquals(!recommend, host.current().findViewById(R.id.ivPersonalRecommend).isSelected());
        back(1);
        tapSettingRow(R.id.settingweixinlist, "隐私设置", 2);
        assertEquals(!recommend, host.current().findViewById(R.id.ivPersonalRecommend).isSelected());
        back(1);

        // app lock: VIP only
        tapSettingRow(R.id.settingsetlist, "APP安全锁", 2);
        tap(R.id.ivLock, 1);
        android.app.Dialog vip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(vip instanceof com.obvetro.client.widget.BuyVipDialog && vip.isShowing());
        vip.dismiss();
        assertTrue(!host.current().findViewById(R.id.ivLock).isSelected());
        back(1);

        // about: its feedback row opens the feedback screen
        tap(R.id.layoutAboutUs, 2);
        tap(R.id.relativeLayout_feedback, 2);
        assertEquals("FeedbackActivity", host.current().getClass().getSimpleName());
        back(1);
        back(1);

        // feedback: the help page's script calls the bridge's openFeedback()
        tap(R.id.layoutFeedback, 2);
        android.webkit.WebView web = host.current().findViewById(R.id.webviewUsingHelp);
        Object bridge = org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("jsInterface");
        bridge.getClass().getMethod("openFeedback").invoke(bridge);
        host.idle(3, true);
        assertEquals("FeedbackActivity", host.current().getClass().getSimpleName());
        ((android.widget.EditText) host.current().findViewById(R.id.etInput)).setText("列表字号太小");
        tap(R.id.tvSend, 3);
        back(1);
        bridge.getClass().getMethod("openFeedback").invoke(bridge);
        host.idle(3, true);
        androidx.recyclerview.widget.RecyclerView list = host.current().findViewById(R.id.rvList);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            ((androidx.recyclerview.widget.RecyclerView.Adapter) list.getAdapter()).bindViewHolder(h, i);
            rowTexts(h.itemView, shown);
        }
        System.out.println("feedback rows: " + shown);
        assertTrue(shown.contains("列表字号太小"));
    }

    /** Texts of each row a RecyclerView's adapter makes, with the row views. */
    private static List<View> recyclerRows(androidx.recyclerview.widget.RecyclerView list, List<List<String>> texts) {
        List<View> views = new ArrayList<>();
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            androidx.databinding.ViewDataBinding binding = androidx.databinding.DataBindingUtil.getBinding(h.itemView);
            if (binding != null) binding.executePendingBindings();
            views.add(h.itemView);
            texts.add(rowTexts(h.itemView, new ArrayList<>()));
        }
        System.out.println("rows: " + texts);
        return views;
    }

    private androidx.recyclerview.widget.RecyclerView diaryList() {
        return (androidx.recyclerview.widget.RecyclerView) ((android.view.ViewGroup) host.current().findViewById(R.id.iv_return).getParent()).getChildAt(4);
    }

    private Activity writeDiary(String text) throws Exception {
        ((android.widget.EditText) host.current().findViewById(R.id.txt_cnt)).setText(text);
        tap(R.id.btn_save, 4);
        return host.current();
    }

    /** The day's sign-in is recorded and shown on opening the reading room, its dialog closed by a finger; two diary entries are written, listed, and one edited. */
    @Test
    public void signInThenDiariesWrittenListedEdited() throws Exception {
        start("13800000021");
        tap(R.id.relativelayout_tabbottom_setting, 3);
        tap(R.id.tv_my_diary, 2);
        View write = ((android.view.ViewGroup) host.current().findViewById(R.id.iv_return).getParent()).getChildAt(3);
        AppHost.tap(write);
        host.idle(2, true);
        back(1);
        assertEquals("MyDiaryActivity", host.current().getClass().getSimpleName());
        AppHost.tap(write);
        host.idle(2, true);
        writeDiary("第一篇日记");
        AppHost.tap(write);
        host.idle(2, true);
        writeDiary("第二篇日记");
        assertEquals("MyDiaryActivity", host.current().getClass().getSimpleName());
        List<List<String>> texts = new ArrayList<>();
        List<View> rows = recyclerRows(diaryList(), texts);
        assertTrue(texts.get(0).contains("第二篇日记"));
        assertTrue(texts.get(1).contains("第一篇日记"));
        diaryList().scrollToPosition(1); // as a user scrolls to the row, and taps the one shown
        host.idle(1, true);
        AppHost.tap(diaryList().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvContent)); // the diary's text
        host.idle(2, true);
        assertTrue(texts().contains("第一篇日记"));
        tap(R.id.iv_edit, 2);
        writeDiary("第一篇日记（改）");
        back(1);
        texts = new ArrayList<>();
        recyclerRows(diaryList(), texts);
        assertTrue(texts.get(1).contains("第一篇日记（改）"));

        // sign-in: the app signs in once a day and shows the points
        back(1);
        back(1);
        host.run(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 4, true);
        // The reading room's window has the focus, as on a device (queued start-up steps wait for it).
        host.current().onWindowFocusChanged(true);
        host.idle(4, true);
        texts();
        android.app.Dialog signed = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(signed != null && signed.isShowing());
        assertEquals("积分+5", ((android.widget.TextView) signed.findViewById(R.id.tv_content)).getText().toString());
        // closed by a finger: the reading room that shows it stays, with its points tip
        AppHost.tap(signed.findViewById(R.id.iv_close)); // the tip shows for 5 s
        android.content.Context room = signed.getContext();
        while (!(room instanceof Activity)) room = ((android.content.ContextWrapper) room).getBaseContext();
        assertEquals("ReadRoomActivity", room.getClass().getSimpleName());
        assertTrue(!signed.isShowing() && !((Activity) room).isFinishing() && ((Activity) room).findViewById(R.id.ll_score_tip).isShown());
        Device self = new Device();
        self.userCode = SettingHelper.getUserCode();
        assertEquals("-1", new JSONObject(self.call("/ajax/signin.ashx?op=signin&type=1")).getString("status"));

    }

    /** Two signed-in users exchange two messages each way through the chat socket; an empty message is not sent; the messages tab lists the talk. */
    @Test
    public void chatTwoWaysAndTalkListed() throws Exception {
        Device b = Device.signIn("13800000032");
        start("13800000031");
        String a = SettingHelper.getUserID();
        b.call("/ajax/user.ashx?op=followUser&uid=" + a + "&reqType=java");
        b.connectChat();
        String room = new JSONObject(b.call("/ajax/chat.ashx?op=grid&uid=" + a)).getString("roomid");

        tap(R.id.relativelayout_tabbottom_setting, 3);
        tap(R.id.ll_fans, 2);
        tapRow((ListView) host.current().findViewById(R.id.listView), "u13800000032", 3);
        Activity talk = tap(R.id.tv_chat, 3);
        assertEquals("ChatToOneActivity", talk.getClass().getSimpleName());
        ListView chat = ((com.handmark.pulltorefresh.library.PullToRefreshListView) host.current().findViewById(R.id.pull_refresh_list)).getRefreshableView();

        tap(R.id.btn_send, 1);
        assertEquals(0, chat.getAdapter().getCount() - chat.getHeaderViewsCount() - chat.getFooterViewsCount());
        for (String text : new String[] {"你好", "在吗"}) {
            ((android.widget.EditText) host.current().findViewById(R.id.et_txt_sendmessage)).setText(text);
            tap(R.id.btn_send, 2);
        }
        assertEquals(java.util.Arrays.asList("你好", "在吗"), b.messages());
        b.say(room, a, "在的");
        b.say(room, a, "有事吗");
        host.idle(2, true);
        assertTrue(hasRow(chat, "在的"));
        assertTrue(hasRow(chat, "有事吗"));
        assertTrue(hasRow(chat, "你好"));
        String rows = rows(chat).toString(); // the two that came together show oldest first
        assertTrue(rows, rows.indexOf("在的") < rows.indexOf("有事吗"));

        back(1);
        back(1);
        back(1);
        tap(R.id.relativelayout_tabbottom_circle, 3);
        assertEquals("MessageActivity", host.current().getClass().getSimpleName());
        assertTrue(hasRow((ListView) host.current().findViewById(R.id.lv_chat), "u13800000032"));

        // the chat screen left is gone: a message now only notifies; entered again from the talk list, the chat
        // shows each message once, in order, the newest last
        b.say(room, a, "再见");
        fingerRow((ListView) host.current().findViewById(R.id.lv_chat), "u13800000032", 4);
        chat = ((com.handmark.pulltorefresh.library.PullToRefreshListView) host.current().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        List<String> shown = new ArrayList<>();
        for (List<String> row : rows(chat)) {
            for (String text : new String[] {"你好", "在吗", "在的", "有事吗", "再见"}) if (row.contains(text)) shown.add(text);
        }
        assertEquals(java.util.Arrays.asList("你好", "在吗", "在的", "有事吗", "再见"), shown);
        // the history cleared from the chat's details: the talk list's row keeps no last message
        tap(R.id.layout_rel_more, 2);
        tap(R.id.layout_rel_clear, 1);
        tapDialog(R.id.btn_Pop_confirm_tit, 3);
        assertEquals("", new com.obvetro.client.controller.ChatOneListController(a).getChatOneByRoomID(room).getLastInfo());
    }

    /** A message from another user while no chat is open reaches PushMsgService and shows a notification; tapping it opens the chat, which later shows the messages it holds and new ones each once, oldest first. */
    @Test
    public void chatMessageNotifiesAndOpensChat() throws Exception {
        Device b = Device.signIn("13800000042");
        start("13800000041");
        String a = SettingHelper.getUserID();
        b.connectChat();
        String room = new JSONObject(b.call("/ajax/chat.ashx?op=grid&uid=" + a)).getString("roomid");
        b.say(room, a, "晚上见");
        host.idle(2, true);
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> shown = org.robolectric.Shadows.shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("晚上见", org.robolectric.Shadows.shadowOf(shown.get(0)).getContentText().toString());
        Intent tap = org.robolectric.Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntent();
        RuntimeEnvironment.getApplication().startActivity(tap);
        host.idle(3, true);
        assertEquals("ChatToOneActivity", host.current().getClass().getSimpleName());
        ListView chat = ((com.handmark.pulltorefresh.library.PullToRefreshListView) host.current().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(hasRow(chat, "晚上见"));

        // left, two more come; opened again from the notification, the chat shows the one it holds and the two new, each once, oldest first
        back(1);
        b.say(room, a, "几点");
        b.say(room, a, "七点");
        host.idle(2, true);
        shown = org.robolectric.Shadows.shadowOf(nm).getAllNotifications();
        assertEquals("七点", org.robolectric.Shadows.shadowOf(shown.get(0)).getContentText().toString());
        RuntimeEnvironment.getApplication().startActivity(org.robolectric.Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntent());
        host.idle(3, true);
        chat = ((com.handmark.pulltorefresh.library.PullToRefreshListView) host.current().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        List<String> texts = new ArrayList<>();
        for (List<String> row : rows(chat)) {
            for (String text : new String[] {"晚上见", "几点", "七点"}) if (row.contains(text)) texts.add(text);
        }
        assertEquals(java.util.Arrays.asList("晚上见", "几点", "七点"), texts);
    }

    /** From the almanac, a good-day search for two items lists dates from the almanac file, and a drawn sign shows its explanation. */
    @Test
    public void almanacGoodDaysAndDrawnSign() throws Exception {
        host.run(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 8, true);
        tap(R.id.iv_almanac, 3);
        tap(R.id.iv_jirichaxun, 2);
        android.view.ViewGroup content = host.current().findViewById(R.id.ll_content);
        android.view.ViewGroup grid = (android.view.ViewGroup) content.getChildAt(1);
        for (int i = 0; i < 2; i++) {
            String item = ((android.widget.TextView) grid.getChildAt(i)).getText().toString();
            AppHost.tap(grid.getChildAt(i));
            host.idle(3, true);
            assertEquals("GoodDayDetailActivity", host.current().getClass().getSimpleName());
            List<List<String>> days = new ArrayList<>();
            recyclerRows(host.current().findViewById(R.id.rv_list), days);
            System.out.println(item + ": " + days);
            assertTrue(item, days.size() > 0);
            back(1);
        }
        back(1);
        tap(R.id.iv_qian_daily, 2);
        tap(R.id.iv_qiu, 7);
        tap(R.id.iv_qian_explain, 3);
        assertEquals("QianDetailActivity", host.current().getClass().getSimpleName());
        List<List<String>> rows = new ArrayList<>();
        recyclerRows(host.current().findViewById(R.id.rv_list), rows);
        assertTrue(rows.get(0).get(0).matches("观音灵签 第\\d+签.*"));
        assertTrue(rows.get(1).contains("【灵签诗文】"));
    }

    private static AdapterView<?> findList(View v) {
        if (v instanceof AdapterView) return (AdapterView<?>) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> found = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A circle of the stand-in's data is found by search and joined with its code by two users; the joined
     * circle is listed, and both post in its chat (its topic 自由交流, open to all members) and see each other's.
     */
    @Test
    public void circleFoundBySearchAndJoinedByCode() throws Exception {
        Device b = Device.signIn("13800000052");
        start("13800000051");
        tap(R.id.iv_head, 1);
        android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapRow(findList(pop.getContentView()), "我的阅历", 2);
        tap(R.id.tab_circle, 3);
        assertEquals("StudyCircleActivity", host.current().getClass().getSimpleName());
        tap(R.id.layout_search, 2);
        ((android.widget.EditText) host.current().findViewById(R.id.txt_searchword)).setText("读书");
        tap(R.id.btn_SearchArt, 2);
        List<String> found = rows((ListView) host.current().findViewById(R.id.searchlist)).get(0);
        assertTrue(found.contains("读书分享圈") && found.stream().anyMatch(t -> t.matches("\\d{4}-\\d{2}-\\d{2}")));
        back(1);
        tap(R.id.layout_rel_add, 1);
        tap(R.id.layout_rel_AddCode, 2);
        ((android.widget.EditText) host.current().findViewById(R.id.txt_invitecode)).setText("20267001");
        tap(R.id.btn_save, 3);
        JSONObject joined = new JSONObject(b.call("/ajax/user.ashx?op=matchinvitecode&invitecode=20267001"));
        assertEquals("1", joined.getString("status"));
        assertEquals("2", joined.getString("membernum"));
        b.connectChat();

        assertEquals("StudyCircleActivity", host.current().getClass().getSimpleName());
        assertTrue(!texts().contains("你还没有加入学习圈") && !texts().contains("初始化数据异常，请稍后重试"));
        tapSettingRow(R.id.listView, "读书分享圈", 3);
        assertEquals("CirclesTaskList", host.current().getClass().getSimpleName());
        tap(R.id.layout_rel_card, 3);
        assertEquals("CircleCardActivity", host.current().getClass().getSimpleName());
        assertTrue(texts().contains("读书分享圈"));
        back(1);
        tapRow(((com.handmark.pulltorefresh.library.PullToRefreshListView) host.current().findViewById(R.id.pull_refresh_list)).getRefreshableView(), "自由交流", 3);
        assertEquals("CirclesTaskChat", host.current().getClass().getSimpleName());
        String room = host.current().getIntent().getStringExtra("chatroomid");
        ((android.widget.EditText) host.current().findViewById(R.id.et_txt_sendmessage)).setText("大家好");
        tap(R.id.btn_send, 2);
        assertEquals(java.util.Arrays.asList("大家好"), b.messages());
        b.post(room, "欢迎加入");
        b.post(room, "一起读书");
        host.idle(2, true);
        ListView chat = ((com.handmark.pulltorefresh.library.PullToRefreshListView) host.current().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(hasRow(chat, "大家好"));
        String rows = rows(chat).toString(); // the two that came together show oldest first
        assertTrue(rows, rows.indexOf("大家好") < rows.indexOf("欢迎加入") && rows.indexOf("欢迎加入") < rows.indexOf("一起读书"));
        // a message of a kind this version can't show (content type 4, from a newer app) shows the upgrade prompt;
        // a tap on its sender's head opens the sender's page, as on any row
        long t = System.currentTimeMillis();
        b.frame("{\"msgtime\":\"" + t + "\",\"roomid\":\"" + room + "\",\"groupid\":\"" + room.split("_")[0] + "\",\"taskid\":\""
                + room.split("_")[1] + "\",\"groupname\":\"\",\"msgcontent\":{\"type\":\"4\",\"data\":\"x\",\"userlist\":\"\"},\"userid\":\""
                + b.uid + "\",\"id\":\"360docz" + t + "\",\"type\":\"101\",\"msgid\":\"360docz" + t + "\"}");
        host.idle(2, true);
        assertTrue(hasRow(chat, "当前版本不支持此类消息，请将app升级到最新版"));
        chat.setSelection(chat.getAdapter().getCount() - 1);
        host.idle(1, true);
        View prompt = null;
        for (int i = 0; i < chat.getChildCount(); i++) {
            if (rowTexts(chat.getChildAt(i), new ArrayList<>()).contains("当前版本不支持此类消息，请将app升级到最新版")) prompt = chat.getChildAt(i);
        }
        AppHost.tap(prompt.findViewById(R.id.img_userhead));
        host.idle(2, true);
        assertEquals("UserHomePageActivity", host.current().getClass().getSimpleName());
    }

    /** A member's invitation to a circle is listed among the system messages (library tab → messages) and accepted there. */
    @Test
    public void circleInvitationListedAndAccepted() throws Exception {
        Device b = Device.signIn("13800000072");
        String circle = new JSONObject(b.call("/ajax/user.ashx?op=matchinvitecode&invitecode=20267002")).getString("groupid");
        start("13800000071");
        String a = SettingHelper.getUserID();
        assertEquals("1", new JSONObject(b.call("/ajax/group.ashx?op=invite&groupid=" + circle + "&uidlist=" + a + "&tosay=" + java.net.URLEncoder.encode("一起来拍照", "UTF-8"))).getString("status"));

        tap(R.id.relativelayout_tabbottom_myart, 3);
        tap(R.id.iv_message, 2);
        tapSettingRow(R.id.listmessageview, "系统消息", 3);
        assertEquals("SystemMessageActivity", host.current().getClass().getSimpleName());
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) host.current().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(hasRow(list, "邀请加入学习圈通知"));
        assertTrue(hasRow(list, "u13800000072 邀请你加入【摄影爱好者】学习圈TA还想对你说：一起来拍照（该邀请30天内有效）"));
        int row = list.getHeaderViewsCount();
        list.setSelection(row); // as a user scrolls the list to the row
        host.idle(1, true);
        AppHost.tap(list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.btn_accept));
        // the tip shows for 2 seconds once the answer comes: looked at as it comes (a second's idling may run past it)
        for (int i = 0; i < 20 && !AppHost.texts(host.current().getWindow().getDecorView(), new ArrayList<>()).contains("已接受邀请"); i++) {
            Thread.sleep(100);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(texts().contains("你已加入该学习圈"));
        assertEquals("2", new JSONObject(b.call("/ajax/group.ashx?op=getallmember&groupid=" + circle)).getString("membernum"));
        // inviting a friend in turn: the invitation names the inviter
        host.run(new Intent(RuntimeEnvironment.getApplication(), com.obvetro.client.activity.CirAddInvitation.class).putExtra("uidlist", b.uid + ",")
                .putExtra("groupid", circle).putExtra("groupname", "摄影爱好者").putExtra("tonickname", "u13800000072"), 2, true);
        assertEquals("u13800000071邀请你加入【摄影爱好者】学习圈", ((android.widget.TextView) host.current().findViewById(R.id.txt_conttit)).getText().toString());
    }

    /** A user asks to join a circle another made (found by search, applied from its page); its owner approves the request. */
    @Test
    public void circleJoinRequestApprovedByOwner() throws Exception {
        Device b = Device.signIn("13800000082");
        JSONObject made = new JSONObject(b.call("/ajax/group.ashx?op=create&groupname=" + java.net.URLEncoder.encode("川菜研究会", "UTF-8")
                + "&visible=1&groupdesc=x&maxnum=100&gtype=1&gtab="));
        String circle = made.getString("groupid");
        start("13800000081");
        tap(R.id.iv_head, 1);
        android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapRow(findList(pop.getContentView()), "我的阅历", 2);
        tap(R.id.tab_circle, 3);
        tap(R.id.layout_search, 2);
        ((android.widget.EditText) host.current().findViewById(R.id.txt_searchword)).setText("川菜");
        tap(R.id.btn_SearchArt, 2);
        tapRow((ListView) host.current().findViewById(R.id.searchlist), "川菜研究会", 3);
        assertEquals("CirclesInfoByTourist", host.current().getClass().getSimpleName());
        tap(R.id.btn_apply, 3);
        assertEquals("CirclesApply", host.current().getClass().getSimpleName());
        ((android.widget.TextView) host.current().findViewById(R.id.txt_content1)).setText("想学做川菜");
        tap(R.id.btn_save, 2);

        JSONObject msg = new JSONObject(b.call("/ajax/sysmessage.ashx?op=getlist&messageid=-1&dn=20&ot=0")).getJSONArray("msglist").getJSONObject(0);
        assertEquals(5, msg.getInt("sysmsgtype"));
        assertEquals("想学做川菜", new JSONObject(msg.getString("content")).getString("Content"));
        String a = SettingHelper.getUserID();
        JSONObject agreed = new JSONObject(b.call("/ajax/group.ashx?op=agree&groupid=" + circle + "&uid=" + a + "&messageid=" + msg.getString("messageid")));
        assertEquals(1, agreed.getInt("status"));
        assertEquals(2, agreed.getInt("memnum"));
        assertEquals("1", new JSONObject(b.call("/ajax/group.ashx?op=ingroup&groupid=" + circle + "&userCode=" + SettingHelper.getUserCode())).getString("ingroup"));
    }

    /** Taps a view of the current screen as a finger does (the bottom tabs, the library's and mine's heads are tapped by tap: the "taps" helper gives those layouts their sizes). */
    private Activity finger(View v, int seconds) throws Exception {
        AppHost.tap(v);
        return host.idle(seconds, true);
    }

    private Activity finger(int id, int seconds) throws Exception {
        return finger(host.current().findViewById(id), seconds);
    }

    /** Taps away the circles screen's help bubbles (shown on the first visit; the first leads to the next), as a user does. */
    private void closeBubbles() throws Exception {
        host.idle(1, true);
        settle(host.current().getWindow().getDecorView()); // a pager turning to its page comes to rest (its page may bring a bubble)
        host.idle(1, true);
        for (int i = 0; i < 3; i++) {
            View bubble = bubble(host.current().getWindow().getDecorView());
            if (bubble == null) return;
            finger(bubble, 1);
        }
        assertTrue("the help bubbles stay", bubble(host.current().getWindow().getDecorView()) == null);
    }

    private static void settle(View v) {
        v.computeScroll();
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) settle(((android.view.ViewGroup) v).getChildAt(i));
    }

    static View bubble(View v) {
        if (v.getClass().getSimpleName().equals("HighLightView")) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = bubble(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Scrolls a list to the row whose texts include the given text, as a finger would, and taps it. */
    private Activity fingerRow(AdapterView<?> list, String text, int seconds) throws Exception {
        List<List<String>> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (!rows.get(i).contains(text)) continue;
            list.setSelection(i);
            host.idle(1, true);
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            assertTrue("row " + text + " on screen", row != null && rowTexts(row, new ArrayList<>()).contains(text));
            return finger(row, seconds);
        }
        throw new AssertionError("no row " + text + " in " + rows);
    }

    /** Taps away the guide bubble (HighLightView) a screen shows over itself on its first opening, as a user does. */
    private void dismissGuide() throws Exception {
        for (int i = 0; i < 3; i++) {
            List<View> guides = new ArrayList<>();
            collect(host.current().getWindow().getDecorView(), com.obvetro.client.widget.bubble.view.HighLightView.class, guides);
            for (View g : guides) finger(g, 1);
            if (guides.isEmpty()) host.idle(1, true);
        }
    }

    private static void collect(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v) && v.isShown()) out.add(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), type, out);
        }
    }

    /** The app user as another device sees them: calls with the app's own user code. */
    private Device self() {
        Device d = new Device();
        d.userCode = SettingHelper.getUserCode();
        d.uid = SettingHelper.getUserID();
        return d;
    }

    /** B comments on A's article, resaves it, sends a flower and follows A; A's 馆友互动 lists each. */
    @Test
    public void interactionsListWhatOthersDid() throws Exception {
        Device b = Device.signIn("13800000092");
        start("13800000091");
        String aid = new JSONObject(self().call("/ajax/article.ashx?op=newart&permission=0&title="
                + java.net.URLEncoder.encode("山居笔记", "UTF-8") + "&ArtHtml=%3Cp%3Ea%3C%2Fp%3E")).getString("status");
        b.call("/ajax/comment.ashx?op=gcref&aid=" + aid + "&rcnt=" + java.net.URLEncoder.encode("写得真好", "UTF-8"));
        b.call("/ajax/article.ashx?op=resaveart&aid=" + aid);
        b.call("/ajax/article.ashx?op=sendflower&aid=" + aid);
        b.call("/ajax/user.ashx?op=followUser&uid=" + SettingHelper.getUserID() + "&reqType=java");

        tap(R.id.relativelayout_tabbottom_myart, 3);
        tap(R.id.iv_message, 2);
        tapSettingRow(R.id.listmessageview, "馆友互动", 4);
        assertEquals("LibraryInteractionActivity", host.current().getClass().getSimpleName());
        List<List<String>> rows = new ArrayList<>();
        List<View> lists = new ArrayList<>();
        collect(host.current().findViewById(R.id.vp_content), androidx.recyclerview.widget.RecyclerView.class, lists);
        for (View v : lists) recyclerRows((androidx.recyclerview.widget.RecyclerView) v, rows);
        String all = rows.toString();
        assertTrue(all, all.contains("写得真好"));
        assertEquals(all, 4, all.split("u13800000092", -1).length - 1);
        assertEquals(all, 3, all.split("山居笔记", -1).length - 1);
    }

    /** Messages B sent while A was away show oldest first when A opens the talk from the messages tab; back in the list, the talk's row shows the newest, and new ones as they come, with their count. */
    @Test
    public void chatShowsMessagesReceivedOldestFirst() throws Exception {
        String a = Device.signIn("13800000101").uid;
        Device b = Device.signIn("13800000102");
        b.connectChat();
        String room = new JSONObject(b.call("/ajax/chat.ashx?op=grid&uid=" + a)).getString("roomid");
        for (String text : new String[] {"第一句", "第二句", "第三句"}) b.say(room, a, text);
        start("13800000101");
        tap(R.id.relativelayout_tabbottom_circle, 3);
        fingerRow((ListView) host.current().findViewById(R.id.lv_chat), "u13800000102", 4);
        assertEquals("ChatToOneActivity", host.current().getClass().getSimpleName());
        ListView chat = ((com.handmark.pulltorefresh.library.PullToRefreshListView) host.current().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        String shown = rows(chat).toString();
        assertTrue(shown, shown.indexOf("第一句") >= 0 && shown.indexOf("第一句") < shown.indexOf("第二句") && shown.indexOf("第二句") < shown.indexOf("第三句"));

        // a newer message in the open talk; back in the talk list, the talk's row shows it
        b.say(room, a, "第四句");
        host.idle(2, true);
        back(3);
        ListView talks = (ListView) host.current().findViewById(R.id.lv_chat);
        assertTrue(hasRow(talks, "第四句"));

        // two more while the talk list shows: the row takes the newest and counts both, without leaving the tab
        b.say(room, a, "路上有点堵");
        b.say(room, a, "九点十分到");
        host.idle(3, true);
        List<String> row = rows(talks).stream().filter(r -> r.contains("u13800000102")).findFirst().get();
        assertTrue(row.toString(), row.contains("九点十分到") && row.contains("2"));
    }

    /** The watermark set on stays shown as set in the settings after the user info is refreshed (the mine tab reloads it). */
    @Test
    public void watermarkRowStaysSetAfterUserInfoRefresh() throws Exception {
        start("13800000111");
        tap(R.id.relativelayout_tabbottom_setting, 3);
        tap(R.id.iv_setting, 2);
        finger(R.id.watermark_setting, 2);
        finger(R.id.bar1, 2);
        back(1);
        assertEquals("已设置", ((android.widget.TextView) host.current().findViewById(R.id.tv_watermark_setting_info)).getText().toString());
        back(3);
        assertEquals(MineActivity.class, host.current().getClass());
        tap(R.id.iv_setting, 2);
        assertEquals("已设置", ((android.widget.TextView) host.current().findViewById(R.id.tv_watermark_setting_info)).getText().toString());
    }

    /** Opens the circles tab (head → 我的阅历 → 学习圈) and the circle named there. */
    private void openCircle(String name) throws Exception {
        tap(R.id.iv_head, 1);
        android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapRow(findList(pop.getContentView()), "我的阅历", 2);
        finger(R.id.tab_circle, 4);
        closeBubbles();
        List<String> shown = texts();
        assertTrue(shown.toString(), !shown.contains("你还没有加入学习圈") && !shown.contains("初始化数据异常，请稍后重试"));
        // main_circle.xml puts the list below the window's bottom until the "taps" helper's rework of that layout lands
        tapSettingRow(R.id.listView, name, 3);
        assertEquals("CirclesTaskList", host.current().getClass().getSimpleName());
    }

    /** A circle owner A made before (as CirclesPhoto makes it, with its topic 自由交流), which B joined by its code. */
    private static String circleWithMember(Device a, Device b, String name) throws Exception {
        JSONObject made = new JSONObject(a.call("/ajax/group.ashx?op=create&groupname=" + java.net.URLEncoder.encode(name, "UTF-8")
                + "&visible=1&groupdesc=x&maxnum=100&gtype=1&gtab="));
        String circle = made.getString("groupid");
        a.call("/ajax/task.ashx?op=addtask&groupid=" + circle + "&taskname=" + java.net.URLEncoder.encode("自由交流", "UTF-8") + "&endtime=2099-12-31&parttype=0");
        String code = new JSONObject(a.call("/ajax/group.ashx?op=getinfo&groupid=" + circle)).getString("invitecode");
        assertEquals("1", new JSONObject(b.call("/ajax/user.ashx?op=matchinvitecode&invitecode=" + code)).getString("status"));
        return circle;
    }

    /**
     * Circle management: the owner opens the circle from the circles tab, names member B a manager from its card, and B
     * is listed among the managers. The card, the managers' screens and the circles list keep their views below the
     * window's bottom in their placeholder layouts, so their rows and buttons are clicked as the other tests click them.
     */
    @Test
    public void ownerNamesAManagerFromTheCircleCard() throws Exception {
        String circle = circleWithMember(Device.signIn("13800000121"), Device.signIn("13800000122"), "茶艺交流圈");
        Device b = Device.signIn("13800000122");
        start("13800000121");
        openCircle("茶艺交流圈");
        dismissGuide();
        finger(R.id.layout_rel_card, 3);
        tapSettingRow(R.id.listView_3, "指定管理员", 3);
        assertEquals("CirManageAdmin", host.current().getClass().getSimpleName());
        android.widget.GridView grid = host.current().findViewById(R.id.gridview_member);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        host.idle(3, true);
        assertEquals("CirAddAdminList", host.current().getClass().getSimpleName());
        tapRow(((com.handmark.pulltorefresh.library.PullToRefreshListView) host.current().findViewById(R.id.pull_refresh_list)).getRefreshableView(), "u13800000122", 1);
        tap(R.id.btn_save, 3);
        assertEquals("CirManageAdmin", host.current().getClass().getSimpleName());
        assertTrue(texts().contains("学习圈管理员（2）"));
        JSONObject admins = new JSONObject(b.call("/ajax/group.ashx?op=getadmin&groupid=" + circle));
        assertEquals("2", admins.getJSONArray("adminusers").getJSONObject(1).getString("role"));
    }

    /** A circle's fruit: a member writes one in a topic's fruit tab; it is listed there and to the other member, and commented on. */
    @Test
    public void memberAddsAFruitOthersSeeIt() throws Exception {
        Device b = Device.signIn("13800000132");
        String circle = circleWithMember(Device.signIn("13800000131"), b, "园艺爱好者");
        start("13800000131");
        openCircle("园艺爱好者");
        tapRow(((com.handmark.pulltorefresh.library.PullToRefreshListView) host.current().findViewById(R.id.pull_refresh_list)).getRefreshableView(), "自由交流", 3);
        assertEquals("CirclesTaskChat", host.current().getClass().getSimpleName());
        String task = host.current().getIntent().getStringExtra("chatroomid").split("_")[1];
        tap(R.id.layout_rel_tab_fruit, 2);
        finger(R.id.btn_editfruit, 1); // the fruit page's help bubble comes up as the page settles: the first touch puts it away
        if (!host.current().getClass().getSimpleName().equals("CirAddFruit")) tap(R.id.btn_editfruit, 3);
        assertEquals("CirAddFruit", host.current().getClass().getSimpleName());
        ((android.widget.EditText) host.current().findViewById(R.id.txt_cnt)).setText("月季开花了");
        tap(R.id.btn_save, 4);
        assertEquals("CirclesTaskChat", host.current().getClass().getSimpleName());
        JSONObject fruits = new JSONObject(b.call("/ajax/fruit.ashx?op=getnewfruitlist&groupid=" + circle + "&taskid=" + task + "&fruitid=0&num=20"));
        assertEquals("月季开花了", java.net.URLDecoder.decode(fruits.getJSONArray("list").getJSONObject(0).getString("fruitcontent"), "UTF-8"));
        // the fruit page's list, pulled down as a user refreshes it (no screen is told of a new fruit by the socket here)
        com.handmark.pulltorefresh.library.PullToRefreshListView fruitList = (com.handmark.pulltorefresh.library.PullToRefreshListView)
                ((android.view.ViewGroup) host.current().findViewById(R.id.btn_editfruit).getParent()).findViewById(R.id.pull_refresh_list);
        fruitList.setRefreshing();
        host.idle(3, true);
        assertTrue(hasRow(fruitList.getRefreshableView(), "月季开花了"));

        // a comment on it: the row's menu, 评论, then the page's bar, typed and sent by a finger
        ListView list = fruitList.getRefreshableView();
        closeBubbles();
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        finger(row.findViewById(R.id.btn_showpop), 1);
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(ReadingJobsTest.tapText(menu.getContentView(), "评论"));
        host.idle(1, true);
        View page = (View) fruitList.getParent();
        ((android.widget.EditText) page.findViewById(R.id.et_txt_sendmessage)).setText("开得真好");
        finger(page.findViewById(R.id.btn_send), 3);
        String seen = java.net.URLDecoder.decode(b.call("/ajax/fruit.ashx?op=getnewfruitlist&groupid=" + circle + "&taskid=" + task + "&fruitid=0&num=20"), "UTF-8");
        assertTrue(seen, seen.contains("开得真好"));
        // an article shared as a fruit while offline: save says so and can be tapped again
        host.run(new Intent(RuntimeEnvironment.getApplication(), com.obvetro.client.activity.CirAddFruit.class).putExtra("type", "3").putExtra("groupid", circle)
                .putExtra("taskid", task).putExtra("artid", "1").putExtra("arttitle", "月季").putExtra("arttype", 0), 2, true);
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(R.id.btn_save, 1);
        assertTrue(host.current().findViewById(R.id.btn_save).isEnabled());
    }

    /** Topic management: the owner deletes a topic from 主题管理; the confirm dialog's buttons have their words, and the topic is gone. */
    @Test
    public void ownerDeletesATopicFromTopicManagement() throws Exception {
        Device a = Device.signIn("13800000141");
        String circle = circleWithMember(a, Device.signIn("13800000142"), "摄影交流圈");
        a.call("/ajax/task.ashx?op=addtask&groupid=" + circle + "&taskname=" + java.net.URLEncoder.encode("夜景拍摄", "UTF-8") + "&endtime=2099-12-31&parttype=0");
        start("13800000141");
        openCircle("摄影交流圈");
        dismissGuide();
        finger(R.id.layout_rel_add, 1);
        finger(R.id.layout_rel_Delete, 3);
        assertEquals("CirclesTaskManage", host.current().getClass().getSimpleName());
        ListView topics = ((com.handmark.pulltorefresh.library.PullToRefreshListView) host.current().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        fingerRow(topics, "夜景拍摄", 1);
        finger(R.id.relat_delete, 1);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("确定", ((android.widget.Button) d.findViewById(R.id.btn_Pop_confirm_tit)).getText().toString());
        assertEquals("取消", ((android.widget.Button) d.findViewById(R.id.btn_Pop_cancel_tit)).getText().toString());
        tapDialog(R.id.btn_Pop_confirm_tit, 3);
        assertTrue(!hasRow(topics, "夜景拍摄"));
        String left = java.net.URLDecoder.decode(a.call("/ajax/task.ashx?op=gettaskalllist&groupid=" + circle + "&taskid=0&num=20"), "UTF-8");
        assertTrue(left, left.contains("自由交流") && !left.contains("夜景拍摄"));
    }

    /** Creating a circle: a preset member limit tapped in its pane and left by back is not what a later confirm keeps. */
    @Test
    public void circleCreateKeepsTheLimitShownWhenAPaneIsLeftByBack() throws Exception {
        start("13800000151");
        tap(R.id.iv_head, 1);
        android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapRow(findList(pop.getContentView()), "我的阅历", 2);
        tap(R.id.tab_circle, 3);
        tap(R.id.layout_rel_add, 1);
        tap(R.id.layout_rel_AddQuan, 3);
        assertEquals("CirclesCreate", host.current().getClass().getSimpleName());
        finger(R.id.layout_rel_num, 1);
        finger(R.id.layoutNumLevelTwo, 1); // 30, then back leaves the pane
        host.current().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        host.idle(1, true);
        assertEquals("50", ((android.widget.TextView) host.current().findViewById(R.id.txt_num)).getText().toString());
        finger(R.id.layout_rel_num, 1);
        finger(R.id.btn_save, 1); // confirmed with 50 checked
        assertEquals("50", ((android.widget.TextView) host.current().findViewById(R.id.txt_num)).getText().toString());
    }

    /** The owner can't reopen a member's closed topic while that member has another open one: the dialog names the member. */
    @Test
    public void reopeningAMembersClosedTopicNamesItsStarter() throws Exception {
        Device a = Device.signIn("13800000151");
        Device b = Device.signIn("13800000152");
        String circle = circleWithMember(a, b, "夜拍交流圈");
        String closed = new JSONObject(b.call("/ajax/task.ashx?op=addtask&groupid=" + circle + "&taskname=" + java.net.URLEncoder.encode("夜景拍摄", "UTF-8") + "&endtime=2099-12-31&parttype=0")).getString("taskid");
        b.call("/ajax/task.ashx?op=endtask&groupid=" + circle + "&taskid=" + closed);
        b.call("/ajax/task.ashx?op=addtask&groupid=" + circle + "&taskname=" + java.net.URLEncoder.encode("人像", "UTF-8") + "&endtime=2099-12-31&parttype=0");
        start("13800000151");
        openCircle("夜拍交流圈");
        dismissGuide();
        finger(R.id.layout_rel_add, 1);
        finger(R.id.layout_rel_Delete, 3);
        ListView topics = ((com.handmark.pulltorefresh.library.PullToRefreshListView) host.current().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        fingerRow(topics, "夜景拍摄", 1);
        finger(R.id.relat_open, 1);
        tapDialog(R.id.btn_Pop_confirm, 3);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("dialog shown", d.isShowing());
        String said = ((android.widget.TextView) d.findViewById(R.id.txt_dialog_desc_1)).getText().toString();
        assertTrue(said, said.contains("“u13800000152”"));
    }

    /**
     * A reader resaves (转藏) another user's article from its page into a folder the folder picker's search finds: the
     * search screen hands the folder back as its result, and the article is kept in that folder.
     */
    @Test
    public void articleResavedFromItsPageIntoAFolder() throws Exception {
        String aid = ReadingJobsTest.publish(ReadingJobsTest.otherUser("13800000142"), "采茶记", "<p>明前的茶最嫩</p>");
        Activity room = start("13800000141");
        String folder = new JSONObject(self().call("/ajax/category.ashx?op=createnew&name=" + java.net.URLEncoder.encode("茶经", "UTF-8"))).getString("categoryid");
        for (int i = 0; i < 8 && !tapEntry(room.getWindow().getDecorView(), "采茶记"); i++) {
            for (View list : listsIn(room.getWindow().getDecorView(), new ArrayList<>())) list.scrollBy(0, list.getHeight() / 2);
            host.idle(1, true);
        }
        com.obvetro.client.activity.ArticleActivity article = (com.obvetro.client.activity.ArticleActivity) host.idle(3, true);
        // 转藏: the folder picker, its search, the folder found
        tap(R.id.rl_collect, 2);
        assertEquals("ShareFolderTree", host.current().getClass().getSimpleName());
        tap(R.id.ll_search, 2);
        assertEquals("FolderSearchActivity", host.current().getClass().getSimpleName());
        ((android.widget.EditText) host.current().findViewById(R.id.etSearch)).setText("茶经");
        host.idle(2, true);
        finger(((android.view.ViewGroup) host.current().findViewById(R.id.rv_list)).getChildAt(0), 1);
        tap(R.id.btn_Save, 3);
        assertEquals(com.obvetro.client.activity.ArticleActivity.class, host.current().getClass());
        // the page's resaveArt(aid, permission) asks the bridge to save it into the folder, as its script does
        android.webkit.WebView web = article.articleFragment.articleUtil.myWebViewArt;
        assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl(), org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().startsWith("javascript:resaveArt(\"" + aid + "\""));
        Object bridge = org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("AliansBridge");
        ReadingJobsTest.js(bridge, "ResaveArt", "/Ajax/article.ashx?op=resaveart&aid=" + aid + "&categoryid=" + ReadingJobsTest.js(bridge, "GetArtCategoryID")
                + "&cid=" + ReadingJobsTest.js(bridge, "GetClassID") + "&cFrom=" + ReadingJobsTest.js(bridge, "GetCFromValue") + "&permission=0&uione=0");
        host.idle(2, true);
        String kept = self().call("/ajax/sync.ashx?op=syncart&ctgyID=" + folder);
        assertTrue(kept, kept.contains("采茶记"));
        // the resave dialog's 打开文章 opens the reader's copy once, with no start a device cannot take
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        int before = host.activities.size();
        tapDialog(R.id.btn_dialog_rgiht, 4);
        int opened = 0;
        for (Activity a : host.activities.subList(before, host.activities.size())) opened += a instanceof com.obvetro.client.activity.ArticleActivity ? 1 : 0;
        assertEquals(1, opened);
        assertEquals(com.obvetro.client.activity.ArticleActivity.class, host.current().getClass());
    }

    /** A talk is deleted from the messages tab by a finger held on its row and the dialog's button; it is gone from the list and from the server. */
    @Test
    public void talkDeletedByLongPress() throws Exception {
        String a = Device.signIn("13800000461").uid;
        Device b = Device.signIn("13800000462");
        b.connectChat();
        b.say(new JSONObject(b.call("/ajax/chat.ashx?op=grid&uid=" + a)).getString("roomid"), a, "在吗");
        start("13800000461");
        tap(R.id.relativelayout_tabbottom_circle, 3);
        ListView talks = (ListView) host.current().findViewById(R.id.lv_chat);
        assertTrue(hasRow(talks, "u13800000462"));
        LibraryJobsTest.hold(talks.getChildAt(0)); // the finger held on the row past the long-press time, then lifted
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("删除该对话", ((android.widget.Button) d.findViewById(R.id.btn_dialog_centre)).getText().toString());
        tapDialog(R.id.btn_dialog_centre, 3);
        assertTrue(!d.isShowing() && !hasRow(talks, "u13800000462"));
        String left = self().call("/Ajax/quan.ashx?op=gettalklist");
        assertEquals(left, 0, new JSONObject(left).getJSONArray("gculist").length());
    }

    /** Taps the list entry that shows the text where a finger reaches it (the channel pages beside the one shown hold theirs). */
    private static boolean tapEntry(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText()) && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
            AppHost.tap(v);
            return true;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (tapEntry(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static List<View> listsIn(View v, List<View> out) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView && v.isShown()) out.add(v);
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) listsIn(((android.view.ViewGroup) v).getChildAt(i), out);
        return out;
    }
}
