/*
 * Shows the outcome of setting a login phone number, choosing the message from the integer
 * "status" extra. The "phone" extra is passed through StringUtil.getHidePhoneString before it is
 * placed in the text. For statuses -2, 1 and -1 the text ends with an inline link that opens
 * SafetySettingActivity. Status 0 hides both message lines, and any other value leaves them as the
 * layout defines them. After the text is set, the screen is recolored for day or night mode, and
 * the confirm button closes the activity.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;

public class PhoneVerifySuccessActivity extends ActivityBase {
    @BindView(R.id.root_view)
    LinearLayout rootView;
    @BindView(R.id.tv_content1)
    TextView tvContent1;
    @BindView(R.id.tv_content2)
    TextView tvContent2;
    @BindView(R.id.tv_content3)
    TextView tvContent3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verify_success);
        // Binding must happen before any field below is read. Otherwise tvContent2, tvContent3 and
        // rootView are still null.
        ButterKnife.bind(this);
        initBaseUI();
        // The title view is written only after initBaseUI has run.
        txtTit.setText("验证手机号");

        // A missing extra defaults to 0, which takes the branch that hides the message lines.
        int status = getIntent().getIntExtra("status", 0);
        String phone = getIntent().getStringExtra("phone");
        // A single builder serves every branch. Only one case runs, so it always starts empty.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        switch (status) {
            case -2: // 当前手机号已绑定其他账号
                tvContent2.setText("设置登录手机失败");
                spannableStringBuilder.append("当前手机号" + StringUtil.getHidePhoneString(phone) + "已绑定其他账号，如果该手机号非您所有，为确保账号安全，请尽快通过");
                // The link text is colored 0xFF576B95, a fully opaque ARGB value, and its listener
                // opens the login settings screen.
                spannableStringBuilder.append(TextColorSpan.getTextSpan("“设置-登录设置”", 0xFF576B95, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(SafetySettingActivity.class);
                    }
                }));
                spannableStringBuilder.append("绑定新手机号！");
                tvContent3.setText(spannableStringBuilder);
                // The movement method is what routes touches to clickable spans in the text.
                // Without it the link would display but not respond.
                tvContent3.setMovementMethod(new LinkMovementMethod());
                break;
            case 1://成功
                tvContent2.setText("设置登录手机成功");
                spannableStringBuilder.append("已将当前手机号" + StringUtil.getHidePhoneString(phone) + "设为你的登录手机号，如需更换，请在");
                spannableStringBuilder.append(TextColorSpan.getTextSpan("“设置-登录设置”", 0xFF576B95, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(SafetySettingActivity.class);
                    }
                }));
                spannableStringBuilder.append("中进行修改。");
                tvContent3.setText(spannableStringBuilder);
                tvContent3.setMovementMethod(new LinkMovementMethod());
                break;
            case -1: // 当前账号已经设置了登录手机号
                tvContent2.setText("设置登录手机失败");
                spannableStringBuilder.append("当前账号已经设置了登录手机号，如需更换，请在");
                spannableStringBuilder.append(TextColorSpan.getTextSpan("“设置-登录设置”", 0xFF576B95, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(SafetySettingActivity.class);
                    }
                }));
                spannableStringBuilder.append("中进行修改。");
                tvContent3.setText(spannableStringBuilder);
                tvContent3.setMovementMethod(new LinkMovementMethod());
                break;
            // Both message lines are hidden, so only tvContent1 and the confirm button remain
            // visible.
            case 0:
                tvContent2.setVisibility(View.GONE);
                tvContent3.setVisibility(View.GONE);
                break;
        }
        // Runs after the branch so the colors apply to whichever text was set, including the
        // hidden views.
        setResourceByIsNightMode(IsNightMode);
    }


    /**
     * The confirm button only closes this screen and returns no result.
     */
    @OnClick(R.id.tv_confirm)
    public void onViewClicked() {
        finish();
    }


    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        super.setResourceByIsNightMode(isNightMode);
        // Only the exact string "0" selects day colors. Every other value, such as "1", falls
        // through to night colors.
        if (isNightMode.equals("0")) {//白天模式
            txtTit.setTextColor(getResources().getColor(R.color.text_black_212732));
            rootView.setBackgroundResource(R.color.white);//设置主界面背景
            tvContent1.setTextColor(getResources().getColor(R.color.black));
            tvContent2.setTextColor(getResources().getColor(R.color.black));
            // In day mode the detail line uses the platform gray rather than a color resource,
            // unlike the night branch.
            tvContent3.setTextColor(Color.GRAY);

        } else {   //夜间模式
            txtTit.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            rootView.setBackgroundResource(R.color.bg_black_0C0F13);//设置主界面背景
            tvContent1.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvContent2.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvContent3.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
        }
    }

}
