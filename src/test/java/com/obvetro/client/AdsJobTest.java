package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** Ads: with splash-ad platforms configured, each ad SDK stand-in answers no ad and the app goes on to the reading room. */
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
}
