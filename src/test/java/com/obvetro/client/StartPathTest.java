package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obvetro.client.activity.FestivalActivity;
import com.obvetro.client.activity.MyLibraryActivity;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.SplashActivity;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.util.SettingHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The program's start path, run from the launcher activity as the host runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    @After
    public void stopServer() {
        stubserver.Server.stop();
    }

    private Intent launcher() {
        return new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    @Test
    public void newInstallReachesReadingRoomWithBottomBarAndChannelsAfterPrivacyAccepted() throws Exception {
        Activity end = host.run(launcher(), 8, true);
        assertEquals(ReadRoomActivity.class, end.getClass());
        assertTrue(end.findViewById(R.id.layout_rel_bottbar).isShown());
        assertChannelsShown(end, true);
        // relaunched, then left by the back key during the splash's wait: nothing opens after it
        for (Activity a : host.activities) a.finish();
        Activity splash = host.run(launcher(), 0, true);
        int opened = host.activities.size();
        splash.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        host.idle(4, true);
        assertEquals(opened, host.activities.size());
        // a festival page closed before its 1.5 s timer opens the next page once
        Activity festival = host.run(new Intent(RuntimeEnvironment.getApplication(), FestivalActivity.class).putExtra("path",
                RuntimeEnvironment.getApplication().getFilesDir() + "/festival.png"), 0, true);
        opened = host.activities.size();
        AppHost.tap(festival.findViewById(R.id.tv_close));
        host.idle(3, true);
        List<Activity> next = host.activities.subList(opened, host.activities.size());
        assertEquals(1, next.stream().filter(a -> a.getClass() == next.get(0).getClass()).count());
    }

    /** The top-level channels of the server stand-in's data file are on the channel bar (a guest's lacks 5000 and 7000). */
    private static void assertChannelsShown(Activity readRoom, boolean guest) throws Exception {
        JSONArray channels = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/server/stubserver/data/readroom-channels.json")), StandardCharsets.UTF_8)).getJSONArray("class");
        List<String> shown = AppHost.texts(readRoom.findViewById(R.id.recyclerView), new ArrayList<>());
        for (int i = 0; i < channels.length(); i++) {
            JSONObject c = channels.getJSONObject(i);
            if (c.getInt("parentClassID") == 0 && !(guest && (c.getInt("classID") == 5000 || c.getInt("classID") == 7000))) {
                assertTrue(shown + " holds " + c.getString("className"), shown.contains(c.getString("className")));
            }
        }
    }

    @Test
    public void signedInUserIsStillSignedInOnLibraryTabAfterRelaunch() throws Exception {
        host.run(launcher(), 8, true);
        host.signInBySms("13900139000");
        for (Activity a : host.activities) a.finish();
        Activity readRoom = host.run(launcher(), 6, true);
        assertEquals(ReadRoomActivity.class, readRoom.getClass());
        assertChannelsShown(readRoom, false);
        AppHost.tap(readRoom.findViewById(R.id.relativelayout_tabbottom_myart));
        Activity end = host.idle(3, true);
        // the library itself, not the login screen, for the user the server made at the SMS login
        assertEquals(MyLibraryActivity.class, end.getClass());
        String userID = SettingHelper.getInstance().ReadItem("userid");
        assertEquals("u13900139000", new UserInfoController().getDataByUserID(userID).getNickName());
    }
}
