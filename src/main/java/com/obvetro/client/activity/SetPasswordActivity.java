/*
 * Screen for setting a login password. The confirm button is enabled only while both fields hold
 * text. Tapping it validates the entries and, if they pass, posts an MD5 hash to the server's user
 * endpoint. A successful reply broadcasts an EventBus event, shows a success dialog and closes the
 * screen two seconds later. Day or night colours are applied according to the base class's
 * night-mode string, where "0" selects the day palette.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.LoadActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SetPasswordActivity extends LoadActivityBase {

    @BindView(R.id.et_password1)
    EditText etPassword1;
    @BindView(R.id.et_password2)
    EditText etPassword2;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.tv_password1)
    TextView tvPassword1;
    @BindView(R.id.vg_password1)
    RelativeLayout vgPassword1;
    @BindView(R.id.tv_password2)
    TextView tvPassword2;
    @BindView(R.id.vg_password2)
    RelativeLayout vgPassword2;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    /**
     * Tags the password request so onSuccess can tell its reply apart from other responses the
     * base class delivers.
     */
    private final int SET_PASSWORD_REQUEST = 888;

    @Override
    protected boolean isLoadWhenCreate() {
        // Returning false keeps the base class from loading on create; the request only runs when
        // confirm is tapped.
        return false;
    }

    @Override
    protected void loadData() {
        // Skips a second submission while the base class's isLoading flag is set.
        if (this.isLoading) return;
        // Both values are trimmed, so a field of only spaces counts as empty here even though it
        // enabled the button.
        String pwd1 = this.etPassword1.getText().toString().trim();
        String pwd2 = this.etPassword2.getText().toString().trim();
        if (pwd1.equals("")) {
            this.ShowTiShi("密码不能为空", 3000, true);
            return;
        }
        // Only codes 5 and 6 from CheckPassword block submission, each with its own tip; any other
        // result continues to the confirmation checks.
        int ispd = StringUtil.CheckPassword(pwd1);
        if (ispd == 5) {
            this.ShowTiShi("密码只能为6-16位字母、数字或符号", 3000, true);
            return;
        }
        if (ispd == 6) {
            this.ShowTiShi("密码过于简单", 3000, true);
            return;
        }
        if (pwd2.equals("")) {
            this.ShowTiShi("确认密码不能为空", 3000, true);
            return;
        }
        // The comparison uses the trimmed strings, so "abc123 " and "abc123" count as a match.
        if (!pwd1.equals(pwd2)) {
            this.ShowTiShi("新密码与确认密码不一致，请重新输入", 3000, true);
            return;
        }
        // The loading view is made visible before the request goes out.
        loadingView.setVisibility(View.VISIBLE);
        // The password is re-read, trimmed and lower-cased before hashing, so the hash is taken of
        // the lower-case form of the text entered.
        HttpUtil.Builder.create()
                .post(MyApplication.getMyApplication().getString(R.string.app_Resaveart_api_host) + "/ajax/user.ashx")
                .addGetParam("op", "setpd")
                .addGetParam("c", StringUtil.md5Encrypt(etPassword1.getText().toString().trim().toLowerCase()))
                .postUserCode(UserCodeValue)
                .setRequestCode(SET_PASSWORD_REQUEST).build().execute(this);

    }

    @Override
    protected void onSuccess(int status, JSONObject responseJSON, int requestCode) throws Exception {
        // Replies carrying other request codes are ignored.
        if (requestCode == SET_PASSWORD_REQUEST) {
            // Status -1 shows a failure tip and status 1 is handled as success; any other status
            // does nothing.
            if (status == -1) {
                this.ShowTiShi("操作失败");
            } else if (status == 1) {
                // Posts an EventModel carrying code 4106 on the default bus, so subscribers
                // elsewhere learn that the password was set.
                EventBus.getDefault().post(new EventModel<>(4106));
                new ShowLoadingTiShiDialog(SetPasswordActivity.this).showTiShiDialogDelayed("设置成功", R.drawable.icon_toastsuccess, 2000);
                // finish is scheduled 2000 ms later through the edit field's handler, the same
                // duration passed to the success dialog.
                etPassword1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }
        }
    }

    /**
     * Sets the button's enabled state first and then picks an ARGB text colour from the night-mode
     * string; "0" uses the day colours.
     */
    private void setConfirmButtonStyle(boolean isEnable) {
        try {
            if (isEnable) {
                confirm.setEnabled(true);
                if (this.IsNightMode.equals("0"))
                    confirm.setTextColor(Color.WHITE);
                else
                    confirm.setTextColor(-2960686);
            } else {
                confirm.setEnabled(false);
                if (IsNightMode.equals("0"))
                    confirm.setTextColor(-7940440);
                else
                    confirm.setTextColor(-9260403);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        initBaseUI();
        txtTit.setText("设置登录密码");
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Checks the raw, untrimmed texts of both fields on every change to either field,
                // whichever field fired.
                if (!etPassword1.getText().toString().equals("") && !etPassword2.getText().toString().equals("")) {
                    setConfirmButtonStyle(true);
                } else {
                    setConfirmButtonStyle(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // One watcher instance is shared by both fields, since its check reads both fields
        // directly.
        etPassword1.addTextChangedListener(watcher);
        etPassword2.addTextChangedListener(watcher);
        // Starts the button disabled, since both fields are empty when the screen opens.
        setConfirmButtonStyle(false);
    }

    @Override
    public void setResourceByIsNightMode(String isNight) {
        super.setResourceByIsNightMode(isNight);
        // "0" selects the day palette and any other value the night palette; both branches give
        // the confirm text the disabled-state colour also used by setConfirmButtonStyle(false).
        if (isNight.equals("0")) {
            rootView.setBackgroundColor(Color.parseColor("#F3F3F3"));
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
            vgPassword1.setBackgroundResource(R.drawable.layer_list_input);
            vgPassword2.setBackgroundResource(R.drawable.layer_list_input);
            tvPassword1.setTextColor(getResources().getColor(R.color.text_tit));
            tvPassword2.setTextColor(getResources().getColor(R.color.text_tit));
            etPassword1.setTextColor(getResources().getColor(R.color.text_tit));
            etPassword1.setHintTextColor(Color.parseColor("#BFBFBF"));
            etPassword2.setTextColor(getResources().getColor(R.color.text_tit));
            etPassword2.setHintTextColor(Color.parseColor("#BFBFBF"));
            confirm.setBackgroundResource(R.drawable.login_btn_login_bg);
            confirm.setTextColor(-7940440);

        } else {
            rootView.setBackgroundResource(R.color.bg_level_1_night);
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            vgPassword1.setBackgroundResource(R.drawable.layer_list_input_1);
            vgPassword2.setBackgroundResource(R.drawable.layer_list_input_1);
            tvPassword1.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvPassword2.setTextColor(getResources().getColor(R.color.text_tit_night));
            etPassword1.setTextColor(getResources().getColor(R.color.text_tit_night));
            etPassword1.setHintTextColor(Color.parseColor("#4c4c4c"));
            etPassword2.setTextColor(getResources().getColor(R.color.text_tit_night));
            etPassword2.setHintTextColor(Color.parseColor("#4c4c4c"));
            confirm.setBackgroundResource(R.drawable.login_btn_login_bg_1);
            confirm.setTextColor(-9260403);
        }
    }

    /**
     * One handler serves both ids, and the switch on the view id picks the action.
     */
    @OnClick({R.id.confirm, R.id.layout_rel_return})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                loadData();
                break;
            case R.id.layout_rel_return:
                finish();
                break;
        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_set_password;
    }

}
