/*
 * Binds the LoginBack screen's views to its fields, routes clicks to its handler methods, and
 * undoes all of it in unbind. Views that only need a field are looked up and cast straight into
 * it. Each clickable view is found once, cast into a field when it has one, and stored in one of
 * this class's own view fields. It is then given a DebouncingOnClickListener that calls a method
 * on the target. Some click views, such as the three third-party login icons, have a handler but
 * no field. unbind nulls every field it set and strips the listeners from the stored click views.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class LoginBack_ViewBinding implements Unbinder {
    /**
     * This holds the bound screen and is cleared at the start of unbind, so the binding can be
     * undone only once.
     */
    private LoginBack target;

    /**
     * There is one field for each clickable view, 15 in all. They are kept only so unbind can
     * remove the listeners after the target's fields are gone.
     */
    private View viewAreaCode;
    private View viewSendCode;
    private View viewSwitchLoginMode;
    private View viewClose;
    private View viewPasswordShow;
    private View viewUsernameDelete;
    private View viewPhoneDelete;
    private View viewSwitchRegisterMode2;
    private View viewTreePartyQQ;
    private View viewTreePartySina;
    private View viewTreePartyWeiXin;
    private View viewWapThreeLogin;
    private View viewCloseCode;
    private View viewCancel;
    private View viewNotReceiveCode;

    /**
     * This uses the whole window as the search root, so it must be called after LoginBack has set
     * its content view.
     */
    public LoginBack_ViewBinding(LoginBack target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup here is required. If any id is missing from the layout or has the wrong view
     * type, the lookup throws, and the fields and listeners set before that point stay set.
     */
    public LoginBack_ViewBinding(final LoginBack target, View source) {
        this.target = target;

        // These views get no listener here, so one typed lookup straight into the field is enough.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
        target.llCommon = Utils.findRequiredViewAsType(source, R.id.ll_common, "field 'llCommon'", LinearLayout.class);
        target.btnThreeRegister = Utils.findRequiredViewAsType(source, R.id.btn_three_register, "field 'btnThreeRegister'", LinearLayout.class);
        target.btnThreeBind = Utils.findRequiredViewAsType(source, R.id.btn_three_bind, "field 'btnThreeBind'", LinearLayout.class);
        target.llThreeChoose = Utils.findRequiredViewAsType(source, R.id.ll_three_choose, "field 'llThreeChoose'", LinearLayout.class);
        target.llThree = Utils.findRequiredViewAsType(source, R.id.ll_three, "field 'llThree'", LinearLayout.class);
        target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
        target.layoutTreeParty = Utils.findRequiredViewAsType(source, R.id.layoutTreeParty, "field 'layoutTreeParty'", RelativeLayout.class);
        target.llNickname = Utils.findRequiredViewAsType(source, R.id.ll_nickname, "field 'llNickname'", LinearLayout.class);
        target.llPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
        target.llRecent = Utils.findRequiredViewAsType(source, R.id.ll_recent, "field 'llRecent'", LinearLayout.class);
        target.ivWapThreeLoginRecent = Utils.findRequiredViewAsType(source, R.id.iv_wap_three_login_recent, "field 'ivWapThreeLoginRecent'", ImageView.class);
        target.tvLoginRecent = Utils.findRequiredViewAsType(source, R.id.tv_login_recent, "field 'tvLoginRecent'", TextView.class);
        target.tvSwitchLoginModeRecent = Utils.findRequiredViewAsType(source, R.id.tv_switch_login_mode_recent, "field 'tvSwitchLoginModeRecent'", TextView.class);
        target.tvRecentName = Utils.findRequiredViewAsType(source, R.id.tv_recent_name, "field 'tvRecentName'", TextView.class);
        target.tvRecentPhone = Utils.findRequiredViewAsType(source, R.id.tv_recent_phone, "field 'tvRecentPhone'", TextView.class);
        target.tvClipboardCode = Utils.findRequiredViewAsType(source, R.id.tv_clipboard_code, "field 'tvClipboardCode'", TextView.class);
        target.llInputPasswordMode = Utils.findRequiredViewAsType(source, R.id.ll_input_password_mode, "field 'llInputPasswordMode'", LinearLayout.class);
        // One local is reused for every clickable view. The listeners capture the final target
        // parameter, not this local, so reassigning it does not change which handler a listener
        // calls.
        View view;
        // Clickable views that also have a field take two steps. findRequiredView gives the plain
        // View for the listener, then castView checks the type for the field. The message names
        // both the field and the method, so a failure points to either.
        view = Utils.findRequiredView(source, R.id.tv_area_code, "field 'tvAreaCode' and method 'onTvAreaCodeClicked'");
        target.tvAreaCode = Utils.castView(view, R.id.tv_area_code, "field 'tvAreaCode'", TextView.class);
        viewAreaCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvAreaCodeClicked();
            }
        });
        // etPhone only needs a field, so it uses the single typed lookup even though it sits among
        // the clickable views.
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        // Each click view is stored before its listener is set, so the stored reference and the
        // listened view are the same object.
        view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'onTvSendCodeClicked'");
        target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
        viewSendCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvSendCodeClicked();
            }
        });
        target.llInputPhoneMode = Utils.findRequiredViewAsType(source, R.id.ll_input_phone_mode, "field 'llInputPhoneMode'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_switch_login_mode, "field 'tvSwitchLoginMode' and method 'onTvSwitchLoginModeClicked'");
        target.tvSwitchLoginMode = Utils.castView(view, R.id.tv_switch_login_mode, "field 'tvSwitchLoginMode'", TextView.class);
        viewSwitchLoginMode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvSwitchLoginModeClicked();
            }
        });
        // ivClose and the later iv_close_code are separate views with separate handlers:
        // onIvCloseClicked here and hideCodeLayout below.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onIvCloseClicked'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvCloseClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_password_show, "field 'ivPasswordShow' and method 'onIvPasswordShowClicked'");
        target.ivPasswordShow = Utils.castView(view, R.id.iv_password_show, "field 'ivPasswordShow'", ImageView.class);
        viewPasswordShow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvPasswordShowClicked();
            }
        });
        // The two delete icons call different handlers, onIvUsernameDeleteClicked and
        // onIvPhoneDeleteClicked, and each keeps its own stored reference.
        view = Utils.findRequiredView(source, R.id.iv_username_delete, "field 'ivUsernameDelete' and method 'onIvUsernameDeleteClicked'");
        target.ivUsernameDelete = Utils.castView(view, R.id.iv_username_delete, "field 'ivUsernameDelete'", ImageView.class);
        viewUsernameDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvUsernameDeleteClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_phone_delete, "field 'ivPhoneDelete' and method 'onIvPhoneDeleteClicked'");
        target.ivPhoneDelete = Utils.castView(view, R.id.iv_phone_delete, "field 'ivPhoneDelete'", ImageView.class);
        viewPhoneDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvPhoneDeleteClicked();
            }
        });
        target.llWapThreeLogin = Utils.findRequiredViewAsType(source, R.id.ll_wap_three_login, "field 'llWapThreeLogin'", LinearLayout.class);
        // The handler is onTvSwitchRegisterClicked, not a name formed from the field. Renaming
        // either the field or the method means changing both the lookup message and the call here.
        view = Utils.findRequiredView(source, R.id.tv_switch_register_mode_2, "field 'tvSwitchRegisterMode2' and method 'onTvSwitchRegisterClicked'");
        target.tvSwitchRegisterMode2 = Utils.castView(view, R.id.tv_switch_register_mode_2, "field 'tvSwitchRegisterMode2'", TextView.class);
        viewSwitchRegisterMode2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvSwitchRegisterClicked();
            }
        });
        // ivWapThreeLogin is only a field. In this binding, clicks for wapThreeLogin come through
        // tv_wap_three_login further down.
        target.ivWapThreeLogin = Utils.findRequiredViewAsType(source, R.id.iv_wap_three_login, "field 'ivWapThreeLogin'", ImageView.class);
        target.tvWapTip = Utils.findRequiredViewAsType(source, R.id.tv_wap_tip, "field 'tvWapTip'", TextView.class);
        target.tvCodeTip = Utils.findRequiredViewAsType(source, R.id.tv_code_tip, "field 'tvCodeTip'", TextView.class);
        target.tvRegisterTip = Utils.findRequiredViewAsType(source, R.id.tv_register_tip, "field 'tvRegisterTip'", TextView.class);
        // These two ids have no underscores, and the R.id names must match the layout exactly or
        // the lookup throws.
        target.llPrivacyTip = Utils.findRequiredViewAsType(source, R.id.llPrivacyTip, "field 'llPrivacyTip'", LinearLayout.class);
        target.ivPrivacyTip = Utils.findRequiredViewAsType(source, R.id.ivPrivacyTip, "field 'ivPrivacyTip'", ImageView.class);
        target.flCode = Utils.findRequiredViewAsType(source, R.id.fl_code, "field 'flCode'", FrameLayout.class);
        target.etMobileCode = Utils.findRequiredViewAsType(source, R.id.et_mobile_code, "field 'etMobileCode'", EditText.class);
        target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
        // The third-party icons have a handler but no field, so there is no castView step and the
        // lookup message names only the method.
        view = Utils.findRequiredView(source, R.id.imgTreePartyQQ, "method 'qqLogin'");
        viewTreePartyQQ = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.qqLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgTreePartySina, "method 'sinaLogin'");
        viewTreePartySina = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sinaLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgTreePartyWeiXin, "method 'weixinLogin'");
        viewTreePartyWeiXin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.weixinLogin();
            }
        });
        // wapThreeLogin is reached here from a text view, which is a different view from the
        // ivWapThreeLogin field bound above.
        view = Utils.findRequiredView(source, R.id.tv_wap_three_login, "method 'wapThreeLogin'");
        viewWapThreeLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.wapThreeLogin();
            }
        });
        // Close and cancel both close the code panel. Like the third-party buttons, they have no matching field.
        view = Utils.findRequiredView(source, R.id.iv_close_code, "method 'hideCodeLayout'");
        viewCloseCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideCodeLayout();
            }
        });
        // Cancel gets its own stored reference even though it calls the same handler as
        // iv_close_code, because unbind needs each view to remove its listener.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'hideCodeLayout'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideCodeLayout();
            }
        });
        // This is the last click view, and its stored reference is the last one cleared in unbind.
        view = Utils.findRequiredView(source, R.id.tv_not_receive_code, "method 'onTvNotReceiveCodeClicked'");
        viewNotReceiveCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvNotReceiveCodeClicked();
            }
        });
    }

    /**
     * Clears the target first, then its fields, then the listeners. The stored view fields make
     * the last step possible once the target's fields are null.
     */
    @Override
    public void unbind() {
        LoginBack target = this.target;
        // A second call finds target null and throws, so a repeated unbind fails loudly instead of
        // passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // 39 fields are cleared here, one for each field the constructor set. The seven click-only
        // views never had a field, so they do not appear.
        target.tvTitle = null;
        target.ivLogo = null;
        target.llCommon = null;
        target.btnThreeRegister = null;
        target.btnThreeBind = null;
        target.llThreeChoose = null;
        target.llThree = null;
        target.llTop = null;
        target.layoutTreeParty = null;
        target.llNickname = null;
        target.llPhone = null;
        target.llRecent = null;
        target.ivWapThreeLoginRecent = null;
        target.tvLoginRecent = null;
        target.tvSwitchLoginModeRecent = null;
        target.tvRecentName = null;
        target.tvRecentPhone = null;
        target.tvClipboardCode = null;
        target.llInputPasswordMode = null;
        target.tvAreaCode = null;
        target.etPhone = null;
        target.tvSendCode = null;
        target.llInputPhoneMode = null;
        target.tvSwitchLoginMode = null;
        target.ivClose = null;
        target.ivPasswordShow = null;
        target.ivUsernameDelete = null;
        target.ivPhoneDelete = null;
        target.llWapThreeLogin = null;
        target.tvSwitchRegisterMode2 = null;
        target.ivWapThreeLogin = null;
        target.tvWapTip = null;
        target.tvCodeTip = null;
        target.tvRegisterTip = null;
        target.llPrivacyTip = null;
        target.ivPrivacyTip = null;
        target.flCode = null;
        target.etMobileCode = null;
        target.flContent = null;

        // Each listener's closure holds the target, so removing it lets the view drop its
        // reference to LoginBack. The stored field is then nulled too.
        viewAreaCode.setOnClickListener(null);
        viewAreaCode = null;
        viewSendCode.setOnClickListener(null);
        viewSendCode = null;
        viewSwitchLoginMode.setOnClickListener(null);
        viewSwitchLoginMode = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewPasswordShow.setOnClickListener(null);
        viewPasswordShow = null;
        viewUsernameDelete.setOnClickListener(null);
        viewUsernameDelete = null;
        viewPhoneDelete.setOnClickListener(null);
        viewPhoneDelete = null;
        viewSwitchRegisterMode2.setOnClickListener(null);
        viewSwitchRegisterMode2 = null;
        viewTreePartyQQ.setOnClickListener(null);
        viewTreePartyQQ = null;
        viewTreePartySina.setOnClickListener(null);
        viewTreePartySina = null;
        viewTreePartyWeiXin.setOnClickListener(null);
        viewTreePartyWeiXin = null;
        viewWapThreeLogin.setOnClickListener(null);
        viewWapThreeLogin = null;
        viewCloseCode.setOnClickListener(null);
        viewCloseCode = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewNotReceiveCode.setOnClickListener(null);
        viewNotReceiveCode = null;

    }
}
