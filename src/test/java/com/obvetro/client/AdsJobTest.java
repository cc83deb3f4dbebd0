package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.SplashActivity;
import com.obvetro.client.activity.SplashAdActivity;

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
import java.util.ArrayList;
import java.util.List;

/** Ads: with ad platforms configured, each ad SDK stand-in answers no ad (splash ad, the sign-in's reward video) and the app goes on. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        File config = new File("target/ads-config.properties").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write(("openscreenadvertising={\"android\":\"1,2\"}\n"
                    + "unvipuseradrule={\"interval\":-1,\"isShow\":1,\"times\":-1}\n"
                    + "fisrtshowsplashadinterval=0\n").getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty("stubserver.config", config.getPath());
        AppHost.startServer();
    }

    @After
    public void stopServer() {
        stubserver.Server.stop();
        System.clearProperty("stubserver.config");
    }

    @Test
    public void splashAdOfEachPlatformAnswersNoAdAndTheAppGoesOn() throws Exception {
        Intent launcher = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        host.run(launcher, 8, true); // first start: guide pages, the configuration is fetched
        int before = host.activities.size();
        Activity end = host.run(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 8, true);
        boolean adPage = false;
        for (Activity a : host.activities.subList(before, host.activities.size())) adPage |= a instanceof SplashAdActivity;
        assertTrue("the splash ad page opened", adPage);
        assertEquals(ReadRoomActivity.class, end.getClass());
    }

    @Test
    public void signInsRewardVideoAnswersNoAdAndTheAppGoesOn() throws Exception {
        host.run(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 8, true);
        host.signInBySms("13800000060");
        // The next start signs the day in and offers a video for more points.
        host.run(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 8, true);
        host.current().onWindowFocusChanged(true);
        host.idle(4, true);
        Dialog signed = ShadowDialog.getLatestDialog();
        assertTrue(signed != null && signed.isShowing());
        assertEquals("看视频", ((android.widget.TextView) signed.findViewById(R.id.tv_video)).getText().toString());
        // it reads as the other dialogs do: its title and content, then its buttons
        int[] title = new int[2], content = new int[2], confirm = new int[2], video = new int[2];
        signed.findViewById(R.id.tv_title).getLocationOnScreen(title);
        signed.findViewById(R.id.tv_content).getLocationOnScreen(content);
        signed.findViewById(R.id.tv_confirm).getLocationOnScreen(confirm);
        signed.findViewById(R.id.tv_video).getLocationOnScreen(video);
        assertTrue("title, content, then the buttons", title[1] < content[1] && content[1] < Math.min(confirm[1], video[1]));
        AppHost.tap(signed.findViewById(R.id.tv_video));
        host.idle(2, true);
        assertFalse(signed.isShowing());
        // Not on Wi-Fi: the app asks first, and the user goes on to the video.
        assertTrue(shown().contains("当前正在使用数据流量，是否继续观看视频"));
        assertTrue(EBookJobTest.tapDialog("观看视频"));
        host.idle(3, true);
        // The ad SDK stand-in answers no ad: the sign-in's video ends without a reward or a word, on the reading room.
        assertEquals(ReadRoomActivity.class, host.current().getClass());
        assertFalse(shown().toString(), shown().toString().contains("奖励"));
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    /** Texts the user sees: the screen and the dialogs showing over it. */
    private List<String> shown() {
        List<String> out = AppHost.texts(host.current().getWindow().getDecorView(), new ArrayList<>());
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) AppHost.texts(d.getWindow().getDecorView(), out);
        return out;
    }
}
