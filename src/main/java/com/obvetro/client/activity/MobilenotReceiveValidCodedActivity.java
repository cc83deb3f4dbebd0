/*
 * Shows help tips for a user who gets no SMS verification code, with a back control, a
 * support-call option and a button to the appeal page. Tapping the third tip opens a confirmation
 * dialog whose right button asks for call permission and then dials. The service button opens
 * AppealActivity and closes this page. When launched from login, the third tip and the service
 * button are hidden. Colors follow the night-mode string, with "0" giving the day palette.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

/**
 *手机收不到验证码页面
 */
public class MobilenotReceiveValidCodedActivity extends ActivityBase {
    private TextView tvTitle;
    private TextView tvNoreceiveText;
    private RelativeLayout relContent;
    private TextView tvTip1;
    private TextView tvTip2;
    private TextView tvTip3;
    private Button btnService;
    private ChoiceDialog choiceDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.not_receive);
        initBaseUI();
        // Built once and reused; the tip's click handler sets its texts again before each show.
        choiceDialog = new ChoiceDialog(MobilenotReceiveValidCodedActivity.this.getActivity(), IsNightMode);
        tvTitle = findViewById(R.id.tv_title);
        relContent = findViewById(R.id.rel_content);
        tvNoreceiveText = findViewById(R.id.tv_noreceive_text);
        tvTip1 = findViewById(R.id.tv_tip1);
        tvTip2 = findViewById(R.id.tv_tip2);
        tvTip3 = findViewById(R.id.tv_tip3);
        btnService = findViewById(R.id.btn_service);
        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage();
            }
        });

        setResourceByIsNightMode(IsNightMode);
        tvTip3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceDialog.setTitle("联系客服");
                choiceDialog.setContentText1("拨打官方客服电话进行咨询（4000-000-000）");
                choiceDialog.setRightText("拨号")
                        .setTextColor(0xFF11D16D);
                choiceDialog.setLeftText("取消");
                choiceDialog.show();
            }
        });
        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {

            @Override
            public boolean onRightClick(String content) {
                // The dial step is handed to the permission helper as a runnable. ACTION_CALL
                // places the call directly and needs the call-phone permission.
                PermissionUtil.requestCallPermission(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                        startActivity(intent);
                    }
                }, MobilenotReceiveValidCodedActivity.this.getActivity());
                return false;
            }

            @Override
            public boolean onLeftClick(String content) {

                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }
        });
        btnService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(MobilenotReceiveValidCodedActivity.this.getActivity(), AppealActivity.class);
                MobilenotReceiveValidCodedActivity.this.startActivity(i);
                // The page closes right after the appeal screen starts, so going back from there
                // does not return here.
                closePage();
            }
        });
        SpannableString spannableString;
        spannableString = new SpannableString("3、当前手机号已不再使用，无法接收短信，请点击下方自助修改服务，或联系客服处理：4000-000-000");
        ForegroundColorSpan color1 = new ForegroundColorSpan(Color.parseColor("#FF4281CB"));
        // Offsets 40 to 52 cover the twelve characters of the phone number after the colon, which
        // end the 52-character text. Changing the wording means counting them again.
        spannableString.setSpan(color1, 40, 52, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvTip3.setText(spannableString);
        // TextUtils.equals accepts a missing extra, so only an explicit "login" hides these.
        if (TextUtils.equals("login", getIntent().getStringExtra("from"))) {
            tvTip3.setVisibility(View.GONE);
            btnService.setVisibility(View.GONE);
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try {
            // A null mode throws here, and the catch prints it and leaves the colors as they were.
            // Any value other than "0" selects the dark palette.
            if (IsNightMode.equals("0")) {
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title));
                relContent.setBackgroundColor(0xFFFFFFFF);
                tvNoreceiveText.setTextColor(0xFF000000);
                tvTip1.setTextColor(0xFF888888);
                tvTip2.setTextColor(0xFF888888);
                tvTip3.setTextColor(0xFF888888);
                btnService.setTextColor(0xFFFFFFFF);
                btnService.setBackgroundResource(R.drawable.login_btn_login_bg);
            } else {
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title_1));
                relContent.setBackgroundColor(0xFF1E1E21);
                tvNoreceiveText.setTextColor(0xFF666666);
                tvTip1.setTextColor(0xFF666666);
                tvTip2.setTextColor(0xFF666666);
                tvTip3.setTextColor(0xFF666666);
                btnService.setTextColor(0xFFD2D2D2);
                btnService.setBackgroundResource(R.drawable.login_btn_login_bg_1);
            }
        } catch (Exception es) {
            es.printStackTrace();
        }
    }

    public void closePage() {
        try {
            this.finish();
        } catch (Exception es) {
            es.printStackTrace();
        }
    }
}
