package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.SplashActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.SettingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The login screen as a guest reaches it from the start, and the main screen a user reaches after an SMS login. */
@RunWith(RobolectricTestRunner.class)
public class LoginPathTest {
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

    /** A guest's empty phone number gets the login screen's tip; the same guest then asks a code for a wrong number, cancels it, signs in by SMS with the corrected one, and the reading-room tab opens the main screen signed in. */
    @Test
    public void emptyPhoneShowsTipThenSmsLoginReachesReadingRoomSignedIn() throws Exception {
        Activity readRoom = host.run(launcher(), 8, true);
        AppHost.tap(readRoom.findViewById(R.id.relativelayout_tabbottom_myart));
        Activity login = host.idle(2, true);
        assertEquals(LoginBack.class, login.getClass());
        assertTrue(AppHost.texts(login.getWindow().getDecorView(), new ArrayList<>()).contains("+86")); // the default area code
        AppHost.tap(login.findViewById(R.id.flPrivacySelector));
        AppHost.tap(login.findViewById(R.id.btn_login)); // 获取短信验证码, with the phone empty
        assertTrue(login.findViewById(R.id.txt_tishi).isShown());
        assertTrue(AppHost.texts(login.getWindow().getDecorView(), new ArrayList<>()).contains("请输入手机号"));
        // a wrong number's code requested, the panel closed by 取消, the number corrected and signed in with
        ((EditText) login.findViewById(R.id.et_phone)).setText("13700137009");
        AppHost.tap(login.findViewById(R.id.btn_login));
        host.idle(3, true);
        AppHost.tap(login.findViewById(R.id.tv_cancel));
        host.idle(2, true);
        assertFalse(login.findViewById(R.id.fl_code).isShown());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13700137000");
        AppHost.tap(login.findViewById(R.id.btn_login));
        host.idle(3, true);
        ((EditText) login.findViewById(R.id.et_mobile_code)).setText(stubserver.Server.lastCode("13700137000"));
        Activity afterLogin = host.idle(4, true);
        String userID = SettingHelper.getInstance().ReadItem("userid");
        assertNotEquals("0", userID);
        AppHost.tap(afterLogin.findViewById(R.id.relativelayout_tabbottom_otherart));
        Activity end = host.idle(4, true);
        assertEquals(ReadRoomActivity.class, end.getClass());
        assertFalse(end.isFinishing());
        assertEquals(userID, ((ActivityBase) end).userID);
        assertTrue(end.findViewById(R.id.layout_rel_bottbar).isShown());
    }
}
