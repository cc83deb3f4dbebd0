package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.SplashActivity;
import com.obvetro.client.activity.UserHomePageActivity;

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

/** The reading room's special channels (精选 3000, 原创 1000, 馆友 2000, 动态 7000), each opened from the channel strip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingChannelsJobsTest {
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    @After
    public void stopServer() {
        stubserver.Server.stop();
    }

    private Activity launch() throws Exception {
        return host.run(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 8, true);
    }

    /** Taps the channel of that name on the room's channel strip (swiped along to it); answers the page it opens. */
    private View openChannel(Activity room, String name) throws Exception {
        RecyclerView bar = room.findViewById(R.id.recyclerView);
        TextView tab = reveal(bar, name);
        assertNotNull(AppHost.texts(bar, new ArrayList<>()) + " has " + name, tab);
        AppHost.tap(tab);
        host.idle(3, true);
        ViewPager pager = room.findViewById(R.id.noScrollViewPager);
        List<?> pages = ReflectionHelpers.getField(room, "fragments");
        return ((Fragment) pages.get(pager.getCurrentItem())).getView();
    }

    /** The shown TextView with the text (a name may have a space after it), under v. */
    private static TextView text(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString().trim())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static List<RecyclerView> lists(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() != null) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** The text shown under v; its lists are swiped along, as a finger does, until the text's row is made. */
    private TextView reveal(View v, String text) throws Exception {
        TextView t = text(v, text);
        for (RecyclerView list : lists(v, new ArrayList<>())) {
            for (int i = 0; t == null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                host.idle(1, true);
                t = text(v, text);
            }
        }
        return t;
    }

    /** The follow button of the user's entry on 馆友's list (发现馆友). */
    private View followButton(View page, String nick) throws Exception {
        View entry = reveal(page, nick);
        assertNotNull(AppHost.texts(page, new ArrayList<>()) + " shows " + nick, entry);
        while (!(entry.getParent() instanceof RecyclerView)) entry = (View) entry.getParent();
        return entry.findViewById(R.id.iv_follow);
    }

    /** Taps the entry showing the text on the page, as a finger does; answers the screen it opens. */
    private Activity tapText(View page, String text) throws Exception {
        TextView t = reveal(page, text);
        assertNotNull(AppHost.texts(page, new ArrayList<>()) + " shows " + text, t);
        AppHost.tap(t);
        return host.idle(3, true);
    }

    @Test
    public void homePageListsAnArticleAndOpensIt() throws Exception {
        ReadingJobsTest.publish(ReadingJobsTest.otherUser("13900000021"), "Harvest moon", "<p>The fields are silver tonight.</p>");
        Activity room = launch();
        Activity a = tapText(openChannel(room, "精选"), "Harvest moon");
        assertEquals(ArticleActivity.class, a.getClass());
    }

    @Test
    public void originalChannelListsAnOriginalArticleAndOpensIt() throws Exception {
        ReadingJobsTest.publish(ReadingJobsTest.otherUser("13900000022"), "Salt roads", "<p>My own walk along the coast.</p>");
        stubserver.Commerce.reviewOriginal("13900000022", "Salt roads"); // the operators accept it as original
        ReadingJobsTest.publish(ReadingJobsTest.otherUser("13900000023"), "Copied notes", "<p>Not original.</p>");
        Activity room = launch();
        View page = openChannel(room, "原创");
        assertNotNull(text(page, "Salt roads"));
        assertEquals(null, text(page, "Copied notes"));
        Activity a = tapText(page, "Salt roads");
        assertEquals(ArticleActivity.class, a.getClass());
    }

    @Test
    public void userRankingListsAuthorsAndOpensOnesHomePage() throws Exception {
        ReadingJobsTest.publish(ReadingJobsTest.otherUser("13900000024"), "Tide tables", "<p>High water at noon.</p>");
        Activity room = launch();
        // the strip visited there and back: 馆友's page is left for channels far off and shown again
        for (String name : new String[] {"馆友", "文化", "历史", "原创"}) openChannel(room, name);
        // a guest can't follow: the author's follow button takes him to the author's home page
        View friends = openChannel(room, "馆友");
        assertNotNull(AppHost.texts(friends, new ArrayList<>()).toString(), text(friends, "u13900000024")); // his row shows unswiped
        AppHost.tap(followButton(friends, "u13900000024"));
        Activity home = host.idle(3, true);
        assertEquals(UserHomePageActivity.class, home.getClass());
        assertNotNull(ReadingJobsTest.shown(home).toString(), text(home.getWindow().getDecorView(), "u13900000024"));
    }

    @Test
    public void trendsListWhatFollowedUsersPublished() throws Exception {
        String author = ReadingJobsTest.otherUser("13900000025");
        ReadingJobsTest.publish(author, "Lantern fair", "<p>Paper lights on the bridge.</p>");
        launch();
        Activity room = host.signInBySms("13800000025");
        // the reader follows the author from 馆友's list (发现馆友), with the follow button on his entry
        AppHost.tap(followButton(openChannel(room, "馆友"), "u13900000025"));
        host.idle(2, true);
        View page = openChannel(room, "动态");
        assertNotNull(AppHost.texts(page, new ArrayList<>()).toString(), reveal(page, "Lantern fair"));
    }
}
