package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.SettingActivity;
import com.obvetro.client.activity.SplashActivity;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The account jobs of issue 16, each run from the launcher through the screens as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    @After
    public void stopServer() {
        stubserver.Server.stop();
    }

    private Activity start() throws Exception {
        return host.run(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 8, true);
    }

    /** Taps the view showing the text (or its nearest parent that takes taps). */
    private Activity tap(String text, int seconds) throws Exception {
        View v = find(host.current().getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on " + screen(), v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        return host.idle(seconds, true);
    }

    private Activity tap(int id, int seconds) throws Exception {
        View v = host.current().findViewById(id);
        assertNotNull("no view " + id + " on " + screen(), v);
        v.performClick();
        return host.idle(seconds, true);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    private String screen() {
        Activity a = host.current();
        return a.getClass().getSimpleName() + " " + AppHost.texts(a.getWindow().getDecorView(), new ArrayList<>());
    }

    private static String md5(String pwd) {
        return StringUtil.md5Encrypt(pwd.toLowerCase());
    }

    /** Logs in on the login screen with account and password. */
    private Activity passwordLogin(String account, String pwd) throws Exception {
        Activity login = host.current();
        assertEquals(LoginBack.class, login.getClass());
        if (!login.findViewById(R.id.tv_password).isShown()) tap(R.id.tv_switch_login_mode, 1);
        if (!login.findViewById(R.id.flPrivacySelector).isSelected()) login.findViewById(R.id.flPrivacySelector).performClick();
        type(R.id.tv_username, account);
        type(R.id.tv_password, pwd);
        return tap(R.id.btn_login, 3);
    }

    /** Taps the button of the dialog shown last. */
    private Activity tapDialog(int id, int seconds) throws Exception {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog on " + screen(), d);
        d.findViewById(id).performClick();
        return host.idle(seconds, true);
    }

    /** Taps the row with the title in the pop-up menu shown last (a list in a PopupWindow). */
    private Activity tapPopup(String title, int seconds) throws Exception {
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no pop-up on " + screen(), pop);
        android.widget.AbsListView list = findList(pop.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (rowTitle(list.getAdapter().getView(i, null, list)).contains(title)) {
                list.performItemClick(null, i, i);
                return host.idle(seconds, true);
            }
        }
        throw new AssertionError("no \"" + title + "\" in the pop-up");
    }

    private static String rowTitle(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(rowTitle(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static android.widget.AbsListView findList(View view) {
        if (view instanceof android.widget.AbsListView) return (android.widget.AbsListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.AbsListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean dialogShows(String text) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
    }

    /** Settings from the mine tab, then the row with the text. */
    private Activity openSetting(String row) throws Exception {
        tap(R.id.relativelayout_tabbottom_setting, 2);
        tap(R.id.iv_setting, 2);
        return tap(row, 2);
    }

    /** Logs out from the settings and opens the login screen from the library tab as a guest. */
    private Activity logOutToLogin() throws Exception {
        while (!(host.current() instanceof SettingActivity)) {
            host.current().finish();
            host.idle(1, true);
        }
        tap(R.id.btn_Exitlogin, 1);
        tapDialog(R.id.btn_Pop_confirm, 3);
        assertEquals("0", SettingHelper.getUserID());
        return tap(R.id.relativelayout_tabbottom_myart, 2);
    }

    /** Job 2: a user finds the password by an SMS code from the login screen, then logs in with the new one. */
    @Test
    public void findPasswordBySms() throws Exception {
        String mobile = "13800000012";
        start();
        host.signInBySms(mobile);
        String uid = SettingHelper.getUserID();
        tap(R.id.iv_head, 1);
        tapPopup("退出登录", 1);
        tapDialog(R.id.btn_Pop_confirm_tit, 2);
        tap(R.id.tv_switch_login_mode, 1);
        tap(R.id.tv_find_password, 2);
        type(R.id.etInputUserName, mobile);
        tap(R.id.tvNextUserName, 2);
        System.out.println("code step: " + screen());
        type(R.id.etInputCode, "000000".equals(stubserver.Server.lastCode(mobile)) ? "111111" : "000000");
        tap(R.id.tvNextCode, 2);
        assertTrue(dialogShows("验证码错误，请重新输入"));
        ShadowDialog.getLatestDialog().dismiss();
        type(R.id.etInputCode, stubserver.Server.lastCode(mobile));
        tap(R.id.tvNextCode, 2);
        type(R.id.etInputPassword, "found2024");
        type(R.id.etInputRepeat, "found2024");
        tap(R.id.tvConfirm, 3);
        assertEquals(LoginBack.class, host.current().getClass());
        passwordLogin(mobile, "found2024");
        assertEquals(uid, SettingHelper.getUserID());
    }
}
