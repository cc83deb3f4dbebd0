package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.obvetro.client.activity.AiChatActivity;
import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.SplashActivity;
import com.obvetro.client.model.AiItemModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The later reading jobs (AI assistant, reading data, listening, sharing), each run from the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingMoreJobsTest {
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    @After
    public void stopServer() {
        stubserver.Server.stop();
    }

    /** Signed in by SMS, the reader taps the article in the reading room and its page loads as in ReadingJobsTest. */
    private ArticleActivity readSignedIn(String mobile, String title) throws Exception {
        org.robolectric.shadows.ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(""), 1000000, 500000, 500000);
        org.robolectric.shadows.ShadowStatFs.registerStats("/data", 1000000, 500000, 500000);
        host.run(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 8, true);
        Activity room = host.signInBySms(mobile);
        assertTrue("the channel lists the article", ReadingJobsTest.tapEntry(room.getWindow().getDecorView(), title));
        Activity a = host.idle(3, true);
        assertEquals(ArticleActivity.class, a.getClass());
        WebView web = ((ArticleActivity) a).articleFragment.articleUtil.myWebViewArt;
        Object bridge = shadowOf(web).getJavascriptInterface("AliansBridge");
        assertNotNull(bridge);
        ReadingJobsTest.js(bridge, "onLoaded");
        host.idle(2, true);
        ReadingJobsTest.js(bridge, "showArticle");
        host.idle(2, true);
        return (ArticleActivity) a;
    }

    private static List<AiItemModel> chat(Activity ai) {
        List<AiItemModel> out = new ArrayList<>();
        com.obvetro.client.adapter.AiChatAdapter adapter = org.robolectric.util.ReflectionHelpers.getField(ai, "aiChatAdapter");
        for (AiItemModel m : adapter.getData()) if (m.getType() == 0) out.add(m);
        return out;
    }

    private void ask(Activity ai, String question) throws Exception {
        ((EditText) ai.findViewById(R.id.et_input)).setText(question);
        ai.findViewById(R.id.iv_send).performClick();
        host.idle(3, true);
    }

    @Test
    public void aiAssistant() throws Exception {
        ReadingJobsTest.publish(ReadingJobsTest.otherUser("13900000002"), "Autumn walk", "<p>The leaves turn red along the river.</p>");
        ArticleActivity article = readSignedIn("13800000001", "Autumn walk");
        article.findViewById(R.id.rl_ai).performClick();
        Activity ai = host.idle(3, true);
        assertEquals(AiChatActivity.class, ai.getClass());
        ai.findViewById(R.id.iv_send).performClick();
        assertTrue(ReadingJobsTest.shown(ai).toString(), ReadingJobsTest.shown(ai).contains("请输入内容后发送"));
        ask(ai, "Why do leaves turn red?");
        ask(ai, "河边的枫叶什么时候最红？");
        List<String> seen = ReadingJobsTest.shown(ai);
        assertTrue(seen.toString(), seen.stream().anyMatch(t -> t.startsWith("关于“Why do leaves turn red?”") && t.contains("leaves")));
        assertTrue(seen.toString(), seen.stream().anyMatch(t -> t.startsWith("关于“河边的枫叶什么时候最红？”") && t.contains("枫叶")));
        // Reopened, the chat is empty until the user pulls down for the history: both questions, oldest first.
        ai.findViewById(R.id.iv_close).performClick();
        article.findViewById(R.id.rl_ai).performClick();
        Activity again = host.idle(2, true);
        assertTrue(chat(again).isEmpty());
        ((com.handmark.pulltorefresh.library.PullToRefreshBase<?>) again.findViewById(R.id.ptr_rv)).setRefreshing();
        host.idle(2, true);
        List<AiItemModel> history = chat(again);
        assertEquals(2, history.size());
        assertEquals("Why do leaves turn red?", history.get(0).getUserContent());
        assertTrue(history.get(1).getAssistantContent(), history.get(1).getAssistantContent().contains("枫叶"));
    }
}
