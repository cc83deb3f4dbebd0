/*
 * Lets a signed-in user move their account onto an email address and password, or ask again for
 * the transfer email if one was already requested. loadData asks the server for the current
 * transfer state, and onSuccess, matching request code 100, shows either the entry form
 * (vgNoEmail) or the pending panel (vgHasEmail). The text watcher and the checkbox listener enable
 * the next button only while both fields have text and the terms box is ticked, and commit()
 * checks the same rules again before it posts. COMMIT_CODE and RESEND_CODE send each reply back
 * into onSuccess, where a status of 1 opens SendEmialInfo and finishes this screen. loadData,
 * commit and reSendEmail all return at once while isLoading is set.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.LoadActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.ChoiceDialog;

import org.json.JSONObject;

public class TransformEmailAccountActivity extends LoadActivityBase {
    /**
     * Request codes given to HttpUtil and compared in onSuccess to tell the submit reply from the
     * resend reply. The state query uses the literal 100, so neither constant can take that value
     * without its replies being read as a state reply.
     */
    private final int COMMIT_CODE = 1;
    private final int RESEND_CODE = 2;
    @BindView(R.id.txtTopTip1)
    TextView txtTopTip1;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.vg_email)
    RelativeLayout vgEmail;
    @BindView(R.id.tv_password)
    TextView tvPassword;
    @BindView(R.id.vg_password)
    RelativeLayout vgPassword;
    @BindView(R.id.next)
    TextView next;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.tv_now_email_left)
    TextView tvNowEmailLeft;
    @BindView(R.id.vg_now_email)
    RelativeLayout vgNowEmail;
    @BindView(R.id.change_email)
    TextView changeEmail;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.tv_now_email_right)
    TextView tvNowEmailRight;
    @BindView(R.id.vg_has_email)
    ScrollView vgHasEmail;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.chk_allow)
    CheckBox chkAllow;
    @BindView(R.id.txtclause)
    TextView txtclause;
    @BindView(R.id.vg_no_email)
    ScrollView vgNoEmail;
    @BindView(R.id.tit_text)
    TextView titText;
    /**
     * Filled only by the request-100 reply. A value of 0 selects the entry form and 1 selects the
     * pending panel. transferEmail is the address reSendEmail posts, and it stays null until that
     * reply arrives.
     */
    private int isSendTransferEmail;
    private String transferEmail;

    @Override
    public int getRootViewId() {
        return R.layout.activity_transform_email_account;
    }

    @Override
    public void initView() {
        initBaseUI();

        // Starts disabled, and only the listeners below enable it, so the user must type in both
        // fields and tick the box first.
        next.setEnabled(false);

        // The agreement label is plain text plus two clickable spans from TextColorSpan. Both
        // spans open BrowserActivity and differ only in the frompage extra, useragreement or
        // privacypolicy.
        SpannableStringBuilder builder = new SpannableStringBuilder("已阅读并同意");
        builder.append(TextColorSpan.getTextSpan("《服务条款》", 0xFF2C5687, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BrowserActivity.class);
                intent.putExtra("frompage", "useragreement");
                startActivity(intent);
            }
        }));
        builder.append("和");
        builder.append(TextColorSpan.getTextSpan("《隐私政策》", 0xFF2C5687, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BrowserActivity.class);
                intent.putExtra("frompage", "privacypolicy");
                startActivity(intent);
            }
        }));
        txtclause.setText(builder);
        // A TextView without a LinkMovementMethod does not pass taps on to click spans, so the two
        // links would do nothing.
        txtclause.setMovementMethod(new LinkMovementMethod());


        // One watcher serves both fields. It ignores its arguments and rereads both fields and the
        // checkbox, so an edit to either field checks the whole rule again. For example, with the
        // email typed, the password empty and the box ticked, the result is false. The text is not
        // trimmed here, so a field that holds only spaces still enables the button; commit() then
        // trims it and reports the field as empty.
        TextWatcher o = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!etEmail.getText().toString().equals("") &&
                        !etPassword.getText().toString().equals("") &&
                        chkAllow.isChecked()) {
                    setNextButtonStyle(true);
                } else {
                    setNextButtonStyle(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etEmail.addTextChangedListener(o);
        etPassword.addTextChangedListener(o);
        // Ticking the box does not fire the text watcher, so the box needs its own listener with
        // the same rule. It uses the new isChecked value instead of reading the box again.
        chkAllow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!etEmail.getText().toString().equals("") &&
                        !etPassword.getText().toString().equals("") &&
                        isChecked) {
                    setNextButtonStyle(true);
                } else {
                    setNextButtonStyle(false);
                }
            }
        });

    }

    @Override
    protected void loadData() {
        if (isLoading) {
            return;
        }
        showLoading();
        // Asks for the account's transfer state, and the reply reaches onSuccess with request code
        // 100. The op name goes as a GET parameter while the user code is posted.
        HttpUtil.Builder.create()
                .post(getString(R.string.app_Resaveart_api_host) + "/Ajax/User.ashx")
                .addGetParam("op", "getsnstransferbyemailinfo")
                .postUserCode(UserCodeValue)
                .setRequestCode(100)
                .build()
                .execute(this);
    }


    private void commit() {
        if (isLoading) {
            return;
        }
        // The checks run in order and stop at the first failure with a tip: empty email, empty
        // password, CheckPassword result 5 or 6, then the unticked terms box. showLoading is
        // called only once every check passes, so a rejected form never shows the loading state.
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (email.equals("")) {
            ShowTiShi("邮箱不能为空", 3000, true);
            return;
        }
        if (password.equals("")) {
            ShowTiShi("密码不能为空", 3000, true);
            return;
        }

        // Only results 5 and 6 block the submit, and any other value from CheckPassword counts as
        // acceptable. For example, a result of 6 shows its message and returns before any request
        // is built.
        int c = StringUtil.CheckPassword(password);
        if (c == 5) {
            ShowTiShi("密码只能为6-16位字母、数字或符号", 3000, true);
            return;
        } else if (c == 6) {
            ShowTiShi("密码过于简单", 3000, true);
            return;
        }
        if (!chkAllow.isChecked()) {
            ShowTiShi("你还没有同意服务条款呢", 3000, true);
            return;
        }
        showLoading();

        // The password is lowercased and passed through StringUtil.md5Encrypt, and the email is
        // run through Uri.encode. Both go as GET parameters, and the reply comes back under
        // COMMIT_CODE.
        HttpUtil.Builder.create()
                .post(getString(R.string.app_Resaveart_api_host) + "/Ajax/User.ashx")
                .addGetParam("op", "snstransferbyemail")
                .addGetParam("c", StringUtil.md5Encrypt(password.toLowerCase()))
                .addGetParam("email", Uri.encode(email))
                .postUserCode(UserCodeValue)
                .setRequestCode(COMMIT_CODE)
                .build()
                .execute(this);
    }

    /**
     * Posts transferEmail, the address from the request-100 reply, not the text typed in the form.
     * A status of 1 under RESEND_CODE then opens SendEmialInfo.
     */
    protected void reSendEmail() {
        if (isLoading) {
            return;
        }
        showLoading();
        HttpUtil.Builder.create()
                .post(getString(R.string.app_Resaveart_api_host) + "/Ajax/User.ashx")
                .addGetParam("op", "snstransferresendemail")
                .addGetParam("email", Uri.encode(transferEmail))
                .postUserCode(UserCodeValue)
                .setRequestCode(RESEND_CODE)
                .build()
                .execute(this);
    }

    @Override
    protected void onSuccess(int status, JSONObject responseJSON, int requestCode) throws Exception {
        // Stores the state and address, passing the address through Uri.decode, then makes one
        // panel visible.
        if (requestCode == 100) {
            isSendTransferEmail = responseJSON.getInt("issendtransferemail");
            transferEmail = Uri.decode(responseJSON.getString("transferemail"));
            // Values other than 0 and 1 change neither panel, so both keep the visibility the
            // layout gave them.
            if (isSendTransferEmail == 0) {
                vgNoEmail.setVisibility(View.VISIBLE);
            } else if (isSendTransferEmail == 1) {
                vgHasEmail.setVisibility(View.VISIBLE);
                tvNowEmailRight.setText(transferEmail);
            }
        } else if (requestCode == COMMIT_CODE) {
            // Status 1 passes the trimmed email from the form to SendEmialInfo and finishes, so
            // Back does not return to this form. Statuses -1 to -3 show a tip and -4 shows a
            // dialog. Any other status does nothing and gives the user no message.
            switch (status) {
                case 1://提交成功
                    Intent intent = new Intent();
                    intent.putExtra("page", "transformEmailAccount");
                    intent.putExtra("email", etEmail.getText().toString().trim());
                    intent.setClass(this, SendEmialInfo.class);
                    startActivity(intent);
                    finish();
                    break;
                case -1://密码不能为空
                    ShowTiShi("密码不能为空", 3000, true);
                    break;
                case -2://邮箱不能为空
                    ShowTiShi("邮箱不能为空", 3000, true);
                    break;
                case -3://邮箱格式不正确
                    ShowTiShi("邮箱格式不正确", 3000, true);
                    break;
                case -4://邮箱已注册
                    // For -4 a single-button STYLE_TISHI dialog replaces the tip. The form keeps
                    // its text, so the user can change the email and submit again.
                    ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
                    choiceDialog.setTitle("操作提示");
                    choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                    choiceDialog.setContentText1("该邮箱已注册过了，请更换其他邮箱");
                    choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                    choiceDialog.show();
                    break;
            }
        } else if (requestCode == RESEND_CODE) {
            // A resend reply with any status other than 1 is ignored. The email passed on is
            // transferEmail, because the form fields on this path may be empty.
            if (status == 1) {
                Intent intent = new Intent();
                intent.putExtra("page", "transformEmailAccount");
                intent.putExtra("email", transferEmail);
                intent.setClass(this, SendEmialInfo.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @OnClick({R.id.change_email, R.id.layout_rel_return, R.id.next, R.id.resend_email})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.change_email:
                // Switching to the entry form hides the pending panel without a request, so a
                // later submit goes through commit with the newly typed address.
                vgNoEmail.setVisibility(View.VISIBLE);
                vgHasEmail.setVisibility(View.GONE);
                break;
            case R.id.layout_rel_return:
                finish();
                break;
            case R.id.next:
                commit();
                break;
            case R.id.resend_email:
                reSendEmail();
                break;
        }
    }

    /**
     * Sets the enabled state and the text colour together, choosing day colours when IsNightMode
     * is "0" and night colours otherwise. Any exception is printed and swallowed, so the listeners
     * that call this method never fail.
     */
    private void setNextButtonStyle(boolean isAble) {
        try {
            if (isAble) {
                next.setEnabled(true);
                if (IsNightMode.equals("0")) {
                    next.setTextColor(0xFFFFFFFF);
                } else {
                    next.setTextColor(0xFFD2D2D2);
                }
            } else {
                next.setEnabled(false);
                if (IsNightMode.equals("0")) {
                    next.setTextColor(0xFF86D6A8);
                } else {
                    next.setTextColor(0xFF72B28D);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chooses the day colours only when nightMode equals "0", and any other value takes the night
     * branch. In each branch next gets the same text colour that setNextButtonStyle uses for the
     * disabled state, while its enabled flag is not touched.
     */
    @Override
    public void setResourceByIsNightMode(String nightMode) {
        super.setResourceByIsNightMode(nightMode);
        setErrorViewNightMode(nightMode, 1);
        if (nightMode.equals("0")) {
            rootView.setBackgroundColor(Color.parseColor("#F3F3F3"));
            titText.setTextColor(getResources().getColor(R.color.color_head_title));
            txtTopTip1.setTextColor(getResources().getColor(R.color.text_tip));
            line1.setBackgroundColor(Color.parseColor("#d9d9d9"));
            line2.setBackgroundColor(Color.parseColor("#d9d9d9"));
            vgEmail.setBackgroundResource(R.drawable.layer_list_input);
            vgPassword.setBackgroundResource(R.drawable.layer_list_input);
            vgNowEmail.setBackgroundResource(R.drawable.layer_list_input);
            tvEmail.setTextColor(getResources().getColor(R.color.text_tit));
            tvPassword.setTextColor(getResources().getColor(R.color.text_tit));
            tvNowEmailLeft.setTextColor(getResources().getColor(R.color.text_tit));
            etEmail.setTextColor(getResources().getColor(R.color.text_tit));
            etEmail.setHintTextColor(Color.parseColor("#BFBFBF"));
            etPassword.setTextColor(getResources().getColor(R.color.text_tit));
            etPassword.setHintTextColor(Color.parseColor("#BFBFBF"));
            tvNowEmailRight.setTextColor(Color.parseColor("#BFBFBF"));
            next.setBackgroundResource(R.drawable.login_btn_login_bg);
            next.setTextColor(0xFF86D6A8);
            changeEmail.setBackgroundResource(R.drawable.login_btn_login_bg);
            changeEmail.setTextColor(0xFFFFFFFF);
            txtclause.setTextColor(getResources().getColor(R.color.text_tip));
        } else {
            rootView.setBackgroundResource(R.color.bg_level_1_night);
            titText.setTextColor(getResources().getColor(R.color.color_head_title_1));
            txtTopTip1.setTextColor(getResources().getColor(R.color.text_tip_night));
            line1.setBackgroundColor(Color.parseColor("#464648"));
            line2.setBackgroundColor(Color.parseColor("#464648"));
            vgEmail.setBackgroundResource(R.drawable.layer_list_input_1);
            vgPassword.setBackgroundResource(R.drawable.layer_list_input_1);
            vgNowEmail.setBackgroundResource(R.drawable.layer_list_input_1);
            tvEmail.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvPassword.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvNowEmailLeft.setTextColor(getResources().getColor(R.color.text_tit_night));
            etEmail.setTextColor(getResources().getColor(R.color.text_tit_night));
            etEmail.setHintTextColor(Color.parseColor("#4c4c4c"));
            etPassword.setTextColor(getResources().getColor(R.color.text_tit_night));
            etPassword.setHintTextColor(Color.parseColor("#4c4c4c"));
            tvNowEmailRight.setTextColor(Color.parseColor("#4c4c4c"));
            next.setBackgroundResource(R.drawable.login_btn_login_bg_1);
            next.setTextColor(0xFF72B28D);
            changeEmail.setBackgroundResource(R.drawable.login_btn_login_bg_1);
            changeEmail.setTextColor(0xFFD2D2D2);
            txtclause.setTextColor(getResources().getColor(R.color.text_tip_night));
        }
    }
}
