package com.obvetro.client;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obvetro.client.activity.SplashActivity;
import com.obvetro.client.util.SettingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start path when the user declines the privacy terms (its own JVM: the app's singletons keep the first run's settings). */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDeclineTest {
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
    public void decliningPrivacyTwiceLeavesBrowseOnlyMode() throws Exception {
        host.run(launcher(), 3, false);
        assertEquals("1", SettingHelper.getInstance().ReadItem("simpleMode"));
    }
}
