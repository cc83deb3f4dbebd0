package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    public void newInstallReachesReadingRoomWithBottomBarAfterPrivacyAccepted() throws Exception {
        Activity end = host.run(launcher(), 8, true);
        assertEquals(ReadRoomActivity.class, end.getClass());
        assertTrue(end.findViewById(R.id.layout_rel_bottbar).isShown());
    }
}
