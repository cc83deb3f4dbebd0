/*
 * Shows the wallet settings screen with three rows: pay password, pay phone and identity
 * validation. Each row opens its own activity, and the phone row is filled from a server call.
 * onCreate publishes the instance through a static field, then builds the views and applies day or
 * night colours in initView, and then calls initData. initData fetches the pay phone on a pool
 * thread and posts it back to the phone TextView. handlerRefreh lets other code push a phone
 * number in by message, and onDestroy clears the static reference only while it still points at
 * this instance.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import org.json.JSONObject;

public class WalletSettingActivity extends ActivityBase {
    /**
     * Static handle returned by getCurrInstance so other screens can reach this activity; it is
     * null before onCreate and after onDestroy of the current instance.
     */
    private static WalletSettingActivity currWalletSettingActivity;
    public static WalletSettingActivity getCurrInstance()
    {
        return currWalletSettingActivity;
    }
    private RelativeLayout rlContainer;
    private TextView tvTitle;
    private LinearLayout llContent;
    private LinearLayout llPayPassword;
    private TextView tvPasswordText;
    private ImageView ivDirectPassword;
    private View vDivider1;
    private LinearLayout llPayPhone;
    private TextView tvPhoneText;
    private TextView tvPhone;
    private ImageView ivDirectPhone;
    private View vDivider2;
    private LinearLayout llIdentityValidate;
    private TextView tvValidateText;
    private ImageView ivDirectValidate;
    /**
     * Written on the pool thread in initData and read by the pay-phone click; it stays null until
     * a request returns status 1, so the click can forward null.
     */
    private String phone;
    // 手机号刷新
    public Handler handlerRefreh = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Every message hides the loading layout, whatever its what value.
            layout_rel_loading.setVisibility(View.GONE);
            // Only what == 1 changes the phone text, and then message.obj must be non-null or
            // toString throws.
            if (message.what == 1) {
                tvPhone.setText(message.obj.toString());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the views are built, so getCurrInstance returns this activity from here
        // on, even if initView fails.
        currWalletSettingActivity = this;
        // initView must come first, because the background task in initData posts to tvPhone.
        initView();
        initData();
    }

    private void initData() {
        try {
            // With no connection nothing is requested, and the phone row keeps its layout text.
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The request URL joins the account API host resource, the shared
                            // CommClass.urlparam query and op=getpaymobile.
                            String _ur = getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=getpaymobile";
                            String _result = RequestServerUtil.GetDataStringWithHost(_ur, true);
                            // An empty reply or the literal "-2000" is skipped without parsing; a
                            // malformed body throws and is only printed by the catch below.
                            if (!TextUtils.isEmpty(_result) && !_result.equals("-2000")) {
                                JSONObject json = new JSONObject(_result);
                                // Only status 1 replaces phone; any other status leaves the
                                // previous value and text.
                                if (json.getInt("status") == 1) {
                                    phone = json.getString("paymobile");
                                    // The text is set through post because this code runs on a
                                    // pool thread and views may only be changed on the UI thread.
                                    tvPhone.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvPhone.setText(phone);
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            setContentView(R.layout.layout_wallet_setting);
            // setContentView must run before initBaseUI and the findViewById calls;
            // layoutRelReturn, used just below, is a base-class field.
            initBaseUI();

            rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            tvTitle = (TextView) findViewById(R.id.tv_title);
            llContent = (LinearLayout) findViewById(R.id.ll_content);
            llPayPassword = (LinearLayout) findViewById(R.id.ll_pay_password);
            tvPasswordText = (TextView) findViewById(R.id.tv_password_text);
            ivDirectPassword = (ImageView) findViewById(R.id.iv_direct_password);
            vDivider1 = findViewById(R.id.v_divider1);
            llPayPhone = (LinearLayout) findViewById(R.id.ll_pay_phone);
            tvPhoneText = (TextView) findViewById(R.id.tv_phone_text);
            tvPhone = (TextView) findViewById(R.id.tv_phone);
            ivDirectPhone = (ImageView) findViewById(R.id.iv_direct_phone);
            vDivider2 = findViewById(R.id.v_divider2);
            llIdentityValidate = (LinearLayout) findViewById(R.id.ll_identity_validate);
            tvValidateText = (TextView) findViewById(R.id.tv_validate_text);
            ivDirectValidate = (ImageView) findViewById(R.id.iv_direct_validate);

            llPayPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), EditorPayPasswordActivity.class);
                    startActivity(intent);
                }
            });
            llPayPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), WalletPayMobileInfoActivity.class);
                    // The extra key is spelled "moblie", so the receiving activity must read that
                    // exact key; the value is null when the phone never loaded.
                    intent.putExtra("moblie",phone);
                    startActivity(intent);
                }
            });
            llIdentityValidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), IdentityValidateActivity.class);
                    startActivity(intent);
                }
            });

            // Runs last because setResourceByIsNightMode dereferences every view looked up above.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try {
            // "0" selects the day palette with literal colours; any other string falls to the
            // night branch, which uses colour resources.
            if (IsNightMode.equals("0")) {
                rlContainer.setBackgroundColor(0xffefeff4);
                llContent.setBackgroundColor(0xffffffff);
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title));
                tvPasswordText.setTextColor(0xff000000);
                tvPhoneText.setTextColor(0xff000000);
                tvValidateText.setTextColor(0xff000000);
                tvPhone.setTextColor(0xff888888);
                vDivider1.setBackgroundColor(0xffd8d8d8);
                vDivider2.setBackgroundColor(0xffd8d8d8);
                ivDirectPassword.setImageResource(R.drawable.direct_no_frame);
                ivDirectPhone.setImageResource(R.drawable.direct_no_frame);
                ivDirectValidate.setImageResource(R.drawable.direct_no_frame);
            } else {
                rlContainer.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                llContent.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title_1));
                tvPasswordText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPhoneText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvValidateText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPhone.setTextColor(getResources().getColor(R.color.text_tip_night));
                vDivider1.setBackgroundColor(getResources().getColor(R.color.line_night));
                vDivider2.setBackgroundColor(getResources().getColor(R.color.line_night));
                ivDirectPassword.setImageResource(R.drawable.direct_no_frame_1);
                ivDirectPhone.setImageResource(R.drawable.direct_no_frame_1);
                ivDirectValidate.setImageResource(R.drawable.direct_no_frame_1);
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance, created before this one is destroyed, from
        // losing its static reference.
        if (currWalletSettingActivity == this)
            currWalletSettingActivity = null;
        super.onDestroy();
    }
}
