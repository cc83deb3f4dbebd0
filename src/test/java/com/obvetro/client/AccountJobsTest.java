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

import com.obvetro.client.activity.AuthenticationStatusActivity;
import com.obvetro.client.activity.ImageCropActivity;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.MultipleAccountsActivity;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.SafetySettingActivity;
import com.obvetro.client.activity.SetRealNameAuthenticActivity;
import com.obvetro.client.activity.SetRealNameUploadIdentity;
import com.obvetro.client.activity.SettingActivity;
import com.obvetro.client.activity.SplashActivity;
import com.obvetro.client.activity.VerifyCenterActivity;
import com.obvetro.client.activity.VerifyOrganizationActivity;
import com.obvetro.client.activity.VerifyOrganizationPreviewActivity;
import com.obvetro.client.activity.VerifyPersonalActivity;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The account jobs, each run from the launcher through the screens as a user goes. */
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
        AppHost.tap(v);
        return host.idle(seconds, true);
    }

    private Activity tap(int id, int seconds) throws Exception {
        View v = host.current().findViewById(id);
        assertNotNull("no view " + id + " on " + screen(), v);
        AppHost.tap(v);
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
        // The button reads "登录" on the account + password panel, "获取短信验证码" on the phone one.
        if (!"登录".contentEquals(((TextView) login.findViewById(R.id.btn_login)).getText())) tap(R.id.tv_switch_login_mode, 1);
        if (!login.findViewById(R.id.flPrivacySelector).isSelected()) AppHost.tap(login.findViewById(R.id.flPrivacySelector));
        type(R.id.tv_username, account);
        type(R.id.tv_password, pwd);
        return tap(R.id.btn_login, 3);
    }

    /** Taps the button of the dialog shown last. */
    private Activity tapDialog(int id, int seconds) throws Exception {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog on " + screen(), d);
        AppHost.tap(d.findViewById(id));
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

    /** Taps the row with the text in a list of the current screen, even one scrolled out of sight. */
    private Activity tapRow(String text, int seconds) throws Exception {
        List<android.widget.AbsListView> lists = new ArrayList<>();
        findLists(host.current().getWindow().getDecorView(), lists);
        for (android.widget.AbsListView list : lists) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (!rowTitle(row).contains(text)) continue;
                list.setSelection(i); // as a user scrolls the list to the row, and taps the row shown
                host.idle(1, true);
                row = list.getChildAt(i - list.getFirstVisiblePosition());
                View tappable = tappable(row);
                if (tappable != null) AppHost.tap(tappable);
                else list.performItemClick(row, i, i);
                return host.idle(seconds, true);
            }
        }
        throw new AssertionError("no row \"" + text + "\" on " + screen());
    }

    private static void findLists(View view, List<android.widget.AbsListView> out) {
        if (view instanceof android.widget.AbsListView) out.add((android.widget.AbsListView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findLists(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static View tappable(View view) {
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tappable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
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
        return tapRow(row, 2);
    }

    /** Logs out from the settings and opens the login screen from the library tab as a guest. */
    private Activity logOutToLogin() throws Exception {
        while (!(host.current() instanceof SettingActivity)) {
            host.current().finish();
            host.idle(1, true);
        }
        tap(R.id.btn_Exitlogin, 1);
        assertEquals("取消", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_Pop_cancel)).getText().toString());
        tapDialog(R.id.btn_Pop_confirm, 3);
        assertEquals("0", SettingHelper.getUserID());
        return tap(R.id.relativelayout_tabbottom_myart, 2);
    }

    /** Taps as a finger does the view with the id on the current screen. */
    private Activity touch(int id, int seconds) throws Exception {
        View v = host.current().findViewById(id);
        assertNotNull("no view " + id + " on " + screen(), v);
        finger(v);
        return host.idle(seconds, true);
    }

    /** Taps as a finger does (AppHost.tap brings a view on a scrolling page into sight first). */
    static void finger(View v) {
        AppHost.tap(v);
    }

    /** Taps as a finger does the shown text on the dialog shown last, else on the current screen. */
    private Activity touch(String text, int seconds) throws Exception {
        View v = null;
        List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; v == null && i >= 0; i--) {
            if (dialogs.get(i).isShowing()) v = find(dialogs.get(i).getWindow().getDecorView(), text);
        }
        if (v == null) v = find(host.current().getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on " + screen(), v);
        finger(v);
        return host.idle(seconds, true);
    }

    /** Taps as a finger does the row with the title in the pop-up menu shown last. */
    private Activity touchPopup(String title, int seconds) throws Exception {
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no pop-up on " + screen(), pop);
        View row = find(pop.getContentView(), title);
        assertNotNull("no \"" + title + "\" in the pop-up", row);
        finger(row);
        return host.idle(seconds, true);
    }

    /**
     * The wallet's security setting (SetPayInfoActivity) as a user fills it: the pay password twice, the
     * captcha, the terms, then the SMS code sent to the pay mobile (the login mobile it shows).
     */
    static Activity setPaySecurity(AppHost host, String mobile, String payPassword) throws Exception {
        Activity pay = host.current();
        assertEquals(com.obvetro.client.activity.SetPayInfoActivity.class, pay.getClass());
        assertEquals(mobile, ((TextView) pay.findViewById(R.id.et_mobile)).getText().toString());
        ((EditText) pay.findViewById(R.id.et_paypwd1)).setText(payPassword);
        ((EditText) pay.findViewById(R.id.et_paypwd2)).setText(payPassword);
        ((EditText) pay.findViewById(R.id.et_code)).setText(stubserver.Account.lastCaptcha());
        finger(pay.findViewById(R.id.rl_allow));
        finger(pay.findViewById(R.id.btn_next));
        host.idle(2, true);
        payCode(host, mobile, 4);
        return host.current();
    }

    /** Types the SMS code last sent to the mobile into the screen's code view (ValidateCodeView). */
    static Activity payCode(AppHost host, String mobile, int seconds) throws Exception {
        View view = host.current().findViewById(R.id.line_payvalidatecode);
        assertEquals(View.VISIBLE, view.getVisibility());
        ((EditText) view.findViewById(R.id.et_payvalidatecode)).setText(stubserver.Server.lastCode(mobile));
        return host.idle(seconds, true);
    }

    /** A user who forgot the password changes it by an SMS code in account safety to one with capitals, then logs in with it. */
    @Test
    public void changePasswordByCode() throws Exception {
        String mobile = "13800000031";
        start();
        host.signInBySms(mobile);
        String uid = SettingHelper.getUserID();
        openSetting("账号与安全");
        touch(R.id.layout_rel_pwd, 2);
        type(R.id.et_password1, "first2024");
        type(R.id.et_password2, "first2024");
        tap(R.id.confirm, 3);
        touch(R.id.layout_rel_pwd, 2);
        touch(R.id.tv_forget, 2);
        touch(R.id.tvVerifyPhone, 2);
        type(R.id.etInput, stubserver.Server.lastCode(mobile));
        tap(R.id.tvCloseAccountFinally, 2); // the pager's slide to this page isn't drawn under Robolectric, so no finger reaches it
        type(R.id.txt_newpwd1, "Second#8842");
        type(R.id.txt_newpwd2, "Second#8842");
        touch(R.id.btn_save, 4);
        logOutToLogin();
        passwordLogin(mobile, "Second#8842");
        assertEquals(uid, SettingHelper.getUserID());
    }

    /** The reading room's head menu 退出登录, confirmed, signs the user out and shows the login screen. */
    @Test
    public void signOutFromReadingRoom() throws Exception {
        start();
        host.signInBySms("13800000032");
        touch(R.id.iv_head, 1);
        touchPopup("退出登录", 1);
        touch("确定", 3);
        assertEquals("0", SettingHelper.getUserID());
        assertEquals(LoginBack.class, host.current().getClass());
        host.current().finish();
        host.idle(2, true);
        tap(R.id.relativelayout_tabbottom_myart, 2); // the bottom bar's tabs have no size yet (their layout is the taps job's)
        assertEquals(LoginBack.class, host.current().getClass());
    }

    /**
     * With the real name verified, a user sets the wallet's pay password and mobile from the
     * wallet, then changes the pay password and the pay mobile in the wallet's settings and sees the identity.
     */
    @Test
    public void paySecurity() throws Exception {
        String mobile = "13800000033", newPayMobile = "13800000034";
        start();
        host.signInBySms(mobile);
        stubserver.Commerce.setWallet(mobile, 1, 0); // the real name as the review staff leave it (see realNameApply)
        tap(R.id.relativelayout_tabbottom_setting, 3);
        touch(R.id.iv_wallet, 3);
        touch(R.id.btn_withdraw, 1);
        touch("去设置", 2);
        setPaySecurity(host, mobile, "135790");
        assertEquals("1 " + mobile + " " + StringUtil.md5Encrypt("135790"), stubserver.Account.paySecurity(mobile));
        while (!(host.current() instanceof com.obvetro.client.activity.MyWalletActivity)) {
            host.current().finish();
            host.idle(1, true);
        }
        touch(R.id.tv_setting, 2);
        touch(R.id.ll_pay_password, 2);
        type(R.id.et_password, "135790");
        type(R.id.et_password_repeat, "135790");
        touch(R.id.btn_next, 2);
        assertEquals("设置的新密码与老密码相同， 请重新输入", text(R.id.txt_tishi));
        type(R.id.et_password, "246801");
        type(R.id.et_password_repeat, "246801");
        touch(R.id.btn_next, 2);
        payCode(host, mobile, 4);
        assertEquals("1 " + mobile + " " + StringUtil.md5Encrypt("246801"), stubserver.Account.paySecurity(mobile));
        touch(R.id.ll_pay_phone, 2);
        assertEquals(mobile, text(R.id.tv_mobile));
        touch(R.id.btn_update, 2);
        payCode(host, mobile, 3);
        type(R.id.et_mobile, newPayMobile);
        type(R.id.et_code, stubserver.Account.lastCaptcha());
        touch(R.id.btn_next, 2);
        payCode(host, newPayMobile, 4);
        assertEquals("1 " + newPayMobile + " " + StringUtil.md5Encrypt("246801"), stubserver.Account.paySecurity(mobile));
        assertEquals(newPayMobile, text(R.id.tv_phone));
        touch(R.id.ll_identity_validate, 2);
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.ll_content).getVisibility());
    }

    /** A user made by SMS login sets a password in account safety, logs out, and logs in with mobile + password. */
    @Test
    public void passwordLogin() throws Exception {
        String mobile = "13800000011";
        start();
        host.signInBySms(mobile);
        String uid = SettingHelper.getUserID();
        openSetting("账号与安全");
        System.out.println("safety: " + screen());
        tap(R.id.layout_rel_pwd, 2);
        type(R.id.et_password1, "reader2024");
        type(R.id.et_password2, "reader2024");
        tap(R.id.confirm, 3);
        System.out.println("after set: " + screen());
        logOutToLogin();
        passwordLogin(mobile, "reader2025");
        assertEquals("登录失败,账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("0", SettingHelper.getUserID());
        passwordLogin(mobile, "reader2024");
        assertEquals(uid, SettingHelper.getUserID());
    }

    /** A user finds the password by an SMS code from the login screen, then logs in with the new one. */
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
        type(R.id.etInputPassword, "Found#8841");
        type(R.id.etInputRepeat, "Found#8841");
        tap(R.id.tvConfirm, 3);
        assertEquals(LoginBack.class, host.current().getClass());
        passwordLogin(mobile, "Found#8841");
        assertEquals(uid, SettingHelper.getUserID());
    }

    /** A code is asked for one account, then, back before its countdown ends, for another, which gets its own code. */
    @Test
    public void findPasswordOfAnotherAccountInTheCountdown() throws Exception {
        String other = "13800000017", mobile = "13800000018";
        SocialJobsTest.Device.signIn(other);
        start();
        host.signInBySms(mobile);
        String uid = SettingHelper.getUserID();
        tap(R.id.iv_head, 1);
        tapPopup("退出登录", 1);
        tapDialog(R.id.btn_Pop_confirm_tit, 2);
        tap(R.id.tv_switch_login_mode, 1);
        tap(R.id.tv_find_password, 2);
        type(R.id.etInputUserName, other);
        tap(R.id.tvNextUserName, 2);
        host.current().onBackPressed();
        host.idle(1, true);
        type(R.id.etInputUserName, mobile);
        tap(R.id.tvNextUserName, 2);
        type(R.id.etInputCode, stubserver.Server.lastCode(mobile));
        tap(R.id.tvNextCode, 2);
        type(R.id.etInputPassword, "Found#8842");
        type(R.id.etInputRepeat, "Found#8842");
        tap(R.id.tvConfirm, 3);
        assertEquals(LoginBack.class, host.current().getClass());
        passwordLogin(mobile, "Found#8842");
        assertEquals(uid, SettingHelper.getUserID());
    }

    /** In account safety a user changes the password, binds an e-mail and closes the account, which then cannot log in. */
    @Test
    public void accountSafety() throws Exception {
        String mobile = "13800000013", email = "reader13@mail.example";
        start();
        host.signInBySms(mobile);
        openSetting("账号与安全");
        tap(R.id.layout_rel_pwd, 2);
        type(R.id.et_password1, "first2024");
        type(R.id.et_password2, "first2024");
        tap(R.id.confirm, 3);
        tap(R.id.layout_rel_pwd, 2);
        type(R.id.txt_pwd, "wrong2024");
        type(R.id.txt_newpwd1, "second2024");
        type(R.id.txt_newpwd2, "second2024");
        tap(R.id.btn_save, 2);
        assertEquals("旧密码输入错误", ((TextView) host.current().findViewById(R.id.txt_tishi)).getText().toString());
        type(R.id.txt_pwd, "first2024");
        type(R.id.txt_newpwd1, "second2024");
        type(R.id.txt_newpwd2, "second2024");
        tap(R.id.btn_save, 3);
        System.out.println("after change: " + screen());
        tap(R.id.layout_rel_email, 2);
        type(R.id.txt_email, email);
        type(R.id.txt_pwd, "second2024");
        tap(R.id.btn_save, 2);
        assertNotNull(stubserver.Server.lastCode(email));
        System.out.println("after email: " + screen());
        while (!(host.current() instanceof SafetySettingActivity)) {
            host.current().finish();
            host.idle(1, true);
        }
        assertTrue(screen(), ((TextView) host.current().findViewById(R.id.txtemailinfo)).getText().toString().equals("未验证"));
        tap(R.id.layout_rel_email, 2);
        assertEquals(screen(), "当前邮箱未验证，请登录邮箱进行验证", text(R.id.txtTip));
        host.current().finish();
        host.idle(1, true);
        tap(R.id.rl_close_account, 2);
        tap(R.id.llAgreeClause, 1);
        tap(R.id.tvCloseAccount, 1);
        ((android.widget.RadioButton) host.current().findViewById(R.id.rbReason1)).setChecked(true);
        tap(R.id.tvReasonNext, 2);
        // no property to give up: the app skips that page (setCurrentItem(3)), so there is no 放弃 to tap
        tap(R.id.tvVerifyPassword, 1);
        type(R.id.etInput, "second2024");
        tap(R.id.tvCloseAccountFinally, 2);
        assertTrue(screen(), dialogShows("你的账号已注销成功"));
        ShadowDialog.getLatestDialog().dismiss();
        host.idle(3, true);
        System.out.println("after close: " + screen());
        assertEquals("0", SettingHelper.getUserID());
        if (!(host.current() instanceof LoginBack)) tap(R.id.relativelayout_tabbottom_myart, 2);
        passwordLogin(mobile, "second2024");
        assertTrue(screen(), dialogShows("当前账号已经注销"));
        assertEquals("0", SettingHelper.getUserID());
    }

    /** A user adds a second account from "切换账号" by SMS and switches between the two. */
    @Test
    public void multipleAccounts() throws Exception {
        String first = "13800000014", second = "13800000015";
        start();
        host.signInBySms(first);
        String firstId = SettingHelper.getUserID();
        tap(R.id.iv_head, 1);
        tapPopup("切换账号", 2);
        assertEquals(MultipleAccountsActivity.class, host.current().getClass());
        tap("add", 2);
        Activity login = host.current();
        assertEquals(LoginBack.class, login.getClass());
        if (!login.findViewById(R.id.flPrivacySelector).isSelected()) AppHost.tap(login.findViewById(R.id.flPrivacySelector));
        type(R.id.et_phone, second);
        tap(R.id.btn_login, 2);
        type(R.id.et_mobile_code, stubserver.Server.lastCode(second));
        host.idle(3, true);
        assertEquals(MultipleAccountsActivity.class, host.current().getClass());
        assertEquals(firstId, SettingHelper.getUserID());
        String secondName = "u" + second;
        tap(secondName, 3);
        String secondId = SettingHelper.getUserID();
        assertTrue(!secondId.equals("0") && !secondId.equals(firstId));
        System.out.println("after switch: " + screen());
        while (!(host.current() instanceof ReadRoomActivity)) {
            host.current().finish();
            host.idle(1, true);
        }
        tap(R.id.iv_head, 1);
        tapPopup("切换账号", 2);
        tap("u" + first, 3);
        assertEquals(firstId, SettingHelper.getUserID());
    }

    /** From the mine tab a user sets a profile photo, applies for interest verification, sees it under review, and withdraws it once passed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void personalVerification() throws Exception {
        String mobile = "13800000016";
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        start();
        host.signInBySms(mobile);
        tap(R.id.relativelayout_tabbottom_setting, 2);
        tap(R.id.ll_verify, 3);
        assertEquals(VerifyCenterActivity.class, host.current().getClass());
        assertEquals("去认证", text(R.id.tv_verify_interest_to));
        Activity personal = tap(R.id.tv_verify_interest_to, 3);
        assertEquals(VerifyPersonalActivity.class, personal.getClass());
        assertEquals("去设置", text(R.id.tv_pre_photo_status));
        assertEquals("去实名", text(R.id.tv_pre_real_name_status));

        // The profile photo: camera, then the app's crop screen, then the upload.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        tap(R.id.ll_pre_photo, 1);
        tapDialog(R.id.tv_btn_1, 2);
        Activity crop = takePicture(host, personal, 320, 240);
        assertEquals(ImageCropActivity.class, crop.getClass());
        tap(R.id.tv_submit, 3);
        assertEquals("已完成", text(R.id.tv_pre_photo_status));
        String photo = stubserver.Account.photo(mobile);
        try (java.io.InputStream in = new java.net.URL(photo).openStream()) {
            android.graphics.Bitmap stored = android.graphics.BitmapFactory.decodeStream(in);
            assertEquals(photo, 240, stored.getWidth());
        }
        tap(R.id.tv_apply, 1);
        assertEquals("请完善上述信息后再申请", text(R.id.txt_tishi));

        // The real name as the real-name screens leave it once passed (that path: realNameApply), then the screen again.
        stubserver.Commerce.setWallet(mobile, 1, 0);
        personal.finish();
        personal = tap(R.id.tv_verify_interest_to, 3);
        assertEquals("已完成", text(R.id.tv_pre_real_name_status));
        tap(R.id.tv_apply, 1);
        tap(R.id.tv_area, 2);
        tap("文化艺术", 1);
        tap("书法", 1);
        tap(R.id.tv_submit, 2);
        assertEquals("书法", text(R.id.tv_area));
        tap(R.id.tv_submit, 2);
        tap(R.id.tv_submit, 1);
        tapDialog(R.id.btn_dialog_rgiht, 3);
        assertEquals(2, stubserver.Account.verifyStatus(mobile, 2));
        tap(R.id.tv_wait_close, 1);

        // The centre opened again shows what the server keeps: under review, then passed.
        host.current().finish();
        tap(R.id.ll_verify, 3);
        assertEquals(VerifyCenterActivity.class, host.current().getClass());
        assertTrue(screen(), text(R.id.tv_verify_interest_status).equals("认证审核中"));
        stubserver.Account.passVerify(mobile, 2);
        host.current().finish();
        tap(R.id.ll_verify, 3);
        assertEquals("已认证", text(R.id.tv_verify_interest_status));
        assertEquals("书法", text(R.id.tv_verify_interest_desc));
        tap(R.id.tv_verify_interest_to, 2);
        tap(R.id.tv_cancel, 1);
        tapDialog(R.id.btn_dialog_rgiht, 4);
        assertEquals(0, stubserver.Account.verifyStatus(mobile, 2));
        assertEquals(VerifyCenterActivity.class, host.current().getClass());
        assertEquals("去认证", text(R.id.tv_verify_interest_to));
    }

    /**
     * From the verification centre's organization tab a user applies for company verification
     * (profile photo, the form with its two documents photographed, the operator's SMS code), confirms it on the
     * preview, sees it in review, and sees the organization once the review staff pass it. The centre's tab page and
     * the application's pages are pager pages whose slide isn't drawn under Robolectric (and the application's
     * first page is longer than the screen), so their views are clicked, not touched.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void organizationVerification() throws Exception {
        String mobile = "13800000035";
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        start();
        host.signInBySms(mobile);
        tap(R.id.relativelayout_tabbottom_setting, 3);
        touch(R.id.ll_verify, 3);
        touch(R.id.ll_tab_organization, 1);
        assertEquals("去认证", text(R.id.tv_verify_company_to));
        Activity org = tap(R.id.tv_verify_company_to, 3);
        assertEquals(VerifyOrganizationActivity.class, org.getClass());
        assertEquals("去设置", text(R.id.tv_pre_photo_status));
        tap(R.id.ll_pre_photo, 1);
        finger(ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_1));
        host.idle(2, true);
        takePicture(host, org, 320, 240);
        tap(R.id.tv_submit, 3);
        assertEquals("已完成", text(R.id.tv_pre_photo_status));
        tap(R.id.tv_apply, 1);

        type(R.id.et_company, "Hill Paper Works");
        type(R.id.et_credit_code, "91110105MA01ABCD2X");
        for (int list : new int[] {R.id.rv_credit_image_list, R.id.rv_auth_image_list}) {
            finger(((android.view.ViewGroup) org.findViewById(list)).getChildAt(0).findViewById(R.id.layout_item_img));
            host.idle(1, true);
            tapDialog(R.id.btn_Pop_1, 1);
            takePicture(host, org, 320, 240);
            host.idle(2, true);
        }
        type(R.id.et_bank_account, "6222020200112233445");
        type(R.id.et_bank_name, "Bank of Hills");
        type(R.id.et_name, "张三");
        type(R.id.et_id, "11010519491231002X");
        type(R.id.et_mobile, mobile);
        tap(R.id.tv_send_code, 2);
        type(R.id.et_code, stubserver.Server.lastCode(mobile));
        Activity preview = tap(R.id.tv_submit, 3);
        assertEquals(VerifyOrganizationPreviewActivity.class, preview.getClass());
        assertEquals("0 张三", stubserver.Account.organization(mobile));
        touch(R.id.tv_submit, 1);
        touch("确认提交", 3);
        assertEquals("2 张三", stubserver.Account.organization(mobile));

        // The centre opened again shows what the server keeps: in review, then passed by the review staff.
        while (!(host.current() instanceof VerifyCenterActivity)) {
            host.current().finish();
            host.idle(1, true);
        }
        host.current().finish();
        touch(R.id.ll_verify, 3);
        assertEquals("认证审核中", text(R.id.tv_verify_company_status));
        stubserver.Account.passOrganization(mobile);
        host.current().finish();
        touch(R.id.ll_verify, 3);
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.cl_verify_success).getVisibility());
        assertTrue(screen(), text(R.id.tv_verify_info).startsWith("机构名称：Hill Paper Works"));
        assertTrue(screen(), text(R.id.tv_verify_user_info).contains("张三"));
    }

    @Test
    public void realNameApply() throws Exception {
        String mobile = "13800000026";
        start();
        host.signInBySms(mobile);
        tap(R.id.relativelayout_tabbottom_setting, 2);
        tap(R.id.ll_verify, 3);
        tap(R.id.tv_verify_interest_to, 3);
        assertEquals("去实名", text(R.id.tv_pre_real_name_status));
        tap(R.id.ll_pre_real_name, 3);
        assertEquals(SetRealNameAuthenticActivity.class, host.current().getClass());
        assertEquals("上传身份证", text(R.id.tv_identity));
        tap(R.id.layout_rel_identity, 3);
        assertEquals(SetRealNameUploadIdentity.class, host.current().getClass());

        // The card's details, the area from the picker, the mobile with the image captcha, then the SMS code.
        type(R.id.et_real_name, "张三");
        type(R.id.et_card_number, "110105194912310021");
        tap(R.id.area_bar, 2);
        tapDialog(R.id.tv_finish, 1);
        assertTrue(screen(), text(R.id.tv_area_input).startsWith("北京"));
        type(R.id.et_address, "朝阳区建国路1号");
        type(R.id.et_mobile, mobile);
        type(R.id.et_code, stubserver.Account.lastCaptcha());
        tap(R.id.flPrivacySelector, 1);
        tap(R.id.btn_next, 3);
        smsCode(mobile, 3);
        assertEquals(SetRealNameUploadIdentity.class, host.current().getClass()); // the check refused the number
        assertEquals("0  ", stubserver.Account.realName(mobile));
        type(R.id.et_card_number, "11010519491231002X");
        tap(R.id.btn_next, 3);
        smsCode(mobile, 4);
        assertEquals(AuthenticationStatusActivity.class, host.current().getClass());
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.ll_auditing).getVisibility());
        assertEquals("3 张三 11010519491231002X", stubserver.Account.realName(mobile));
        tap(R.id.layout_rel_return, 1);
        assertEquals("审核中", text(R.id.tv_identity));

        // Passed by the review staff: the real-name page and the verification conditions show it.
        stubserver.Account.passRealName(mobile);
        host.current().finish();
        host.idle(1, true).finish();
        host.idle(1, true);
        tap(R.id.tv_verify_interest_to, 3);
        assertEquals("已完成", text(R.id.tv_pre_real_name_status));
    }

    /** Types the SMS code last sent to the mobile into the screen's code pop-up. */
    private Activity smsCode(String mobile, int seconds) throws Exception {
        View popup = host.current().findViewById(R.id.vg_validate_code);
        assertEquals(screen(), View.VISIBLE, popup.getVisibility());
        ((EditText) popup.findViewById(R.id.et_payvalidatecode)).setText(stubserver.Server.lastCode(mobile));
        return host.idle(seconds, true);
    }

    private String text(int id) {
        View v = host.current().findViewById(id);
        assertNotNull("no view " + id + " on " + screen(), v);
        return ((TextView) v).getText().toString();
    }

    /**
     * Plays the camera app the screen asked for a photo: writes a picture of the size to the place the
     * request names (EXTRA_OUTPUT) and answers RESULT_OK.
     */
    static Activity takePicture(AppHost host, Activity caller, int width, int height) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult camera;
        do {
            camera = shadowOf(caller).getNextStartedActivityForResult();
            assertNotNull("no camera asked on " + caller.getClass().getSimpleName(), camera);
        } while (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        android.net.Uri out = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.rgb(40, 120, 200));
        try (java.io.OutputStream o = caller.getContentResolver().openOutputStream(out)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(caller).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return host.idle(2, true);
    }
}
