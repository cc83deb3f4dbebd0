/*
 * Asks the user to re-enter the full verified mobile number, whose masked form is shown, and sends
 * it to the server to confirm their identity. next() first checks the input locally: it must not
 * be empty, must have the same length as the stored number, and must match the phone format of the
 * stored area code's country. If it passes, verifymobile() calls the server on a pool thread. The
 * resulting status code goes to the handler, which hides the loader and shows an error dialog,
 * moves on to ConfirmIdentityNew, or shows a network message. A TextWatcher keeps the save button
 * enabled only while the input is non-blank, and setResourceByIsNightMode switches between the day
 * and night palettes.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;

import org.json.JSONObject;

public class EditorConfirmIdentityMobile extends ActivityBase {
    private RelativeLayout RelativeLayout01;
    private TextView titText;
    private RelativeLayout relativeLayout1;
    private LinearLayout rlCnt;
    private TextView tvTip1;
    private RelativeLayout layoutRelMobile;
    private TextView txt1;
    private EditText txtMobileLabel;
    private TextView tvTip2;
    private RelativeLayout layoutRelNewmobile;
    private TextView txt2;
    private EditText txtMobile;
    private Button btnSave;
    /**
     * Stored verified number, replaced in initData; next() compares its length with the user's
     * entry.
     */
    private String oldmobile = "";
    private String oldareacode;
    /**
     * Remaining attempts reported by the server; updated only when the response has a non-null
     * restcount, so otherwise it keeps its last value, starting at 0.
     */
    private int  restcount;
    /**
     * Written by next() before verifymobile() starts the worker that reads it into the request
     * URL.
     */
    private String newMobile;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // initView must run first because initData writes into txtMobileLabel, which initView
        // looks up.
        initView();
        initData();
    }

    private void initData() {
        UserInfoModel userInfo = new UserInfoController().getDataByUserID(userID);
        oldmobile = userInfo.getVerifyMobile();
        oldareacode = userInfo.getVerifyMobileAreaCode();
        // Only a masked form is displayed; the full number stays in oldmobile for the length
        // check.
        txtMobileLabel.setText(StringUtil.getHidePhoneString(oldmobile));

    }

    private void initView() {
        setContentView(R.layout.editorconfirmidentitymobile);
        // layoutRelReturn and layout_rel_loading are used below without being assigned in this
        // class, so they come from the base class.
        initBaseUI();
        RelativeLayout01 = findViewById(R.id.RelativeLayout01);
        titText = findViewById(R.id.tit_text);
        relativeLayout1 = findViewById(R.id.relativeLayout1);
        rlCnt = findViewById(R.id.rl_cnt);
        tvTip1 = findViewById(R.id.tv_tip1);
        layoutRelMobile = findViewById(R.id.layout_rel_mobile);
        txt1 = findViewById(R.id.txt1);
        txtMobileLabel = findViewById(R.id.txt_mobile_lable);
        tvTip2 = findViewById(R.id.tv_tip2);
        layoutRelNewmobile = findViewById(R.id.layout_rel_newmobile);
        txt2 = findViewById(R.id.txt2);
        txtMobile = findViewById(R.id.txt_mobile);
        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClosePage();
            }
        });

        txtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Re-evaluates the button state on every edit, so clearing the field disables it
                // again.
                buttonListener();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        setResourceByIsNightMode(IsNightMode);
        // The field starts empty, so the button starts disabled; this comes after the theme call,
        // which sets the button background but not its text colour.
        setButtonStyle(false);
    }
    private void next() {
        try {
            newMobile = txtMobile.getText().toString().trim();
            if (newMobile.equals("")) {
                ShowTiShi("请完整输入已验证手机号");
                return;
            }
            // For example, if the stored number has 11 digits, a 10-digit entry is rejected here
            // without any server call.
            if (oldmobile.length() != newMobile.length()) {
                ShowTiShi("输入的手机号位数与验证手机不一致");
                return;
            }
            // The format is checked against the country of the stored area code, not any country
            // the user picks.
            int countryIndex = CommClass.getCountryIndexByAreacode(oldareacode);
            if(!StringUtil.isPhoneOK(newMobile,countryIndex)){
                ShowTiShi("手机号码格式不正确");
                return;
            }
            if (NetworkManager.isConnection()) {
                // The loader is shown before the request and hidden in handleMessage for every
                // code that arrives.
                layout_rel_loading.setVisibility(View.VISIBLE);
                verifymobile();
            } else {
                // -1000 marks "no connection"; the handler shows the network message for it.
                hanler.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during validation falls back to the generic -2000 network message.
            hanler.sendEmptyMessage(Integer.parseInt("-2000"));
        }
    }
    private void verifymobile() {
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    // The trimmed entry is appended directly to the query string after the shared
                    // CommClass.urlparam.
                    String strurl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=verifymobile&m=" + newMobile;
                    String resultjson = RequestServerUtil.GetDataString(strurl, true);
                    // The string "-2000" is the request helper's failure value, so it is checked
                    // before any JSON parsing.
                    if (!resultjson.equals("-2000")) {
                        JSONObject result = new JSONObject(resultjson);
                        int status=result.getInt("status");
                        if(!result.isNull("restcount")){
                            restcount=result.getInt("restcount");
                        }
                        // The server status becomes the message code; codes other than -1, 1,
                        // -1000, -100 and -2000 only hide the loader.
                        msg.what = status;
                    } else {
                        msg.what = Integer.parseInt("-2000");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = Integer.parseInt("-2000");
                } finally {
                    // Posting in finally means every request ends with a message, so the loader is
                    // always hidden.
                    hanler.sendMessage(msg);
                }
            }
        });

    }
    /**
     * Runs on the thread that created the activity, so handleMessage can update views directly.
     */
    private final Handler hanler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case -1:
                        // With 0 attempts left, the dialog says to contact support; otherwise it
                        // shows the count, e.g. restcount 2 puts 2 into the message.
                        if(restcount==0){
                            ChoiceDialog.showTishiDialog(getActivity(),IsNightMode, "手机号错误", "输入错误次数过多，请联系客服处理", "我知道了",Color.parseColor("#11D16D"));
                        }else {
                            ChoiceDialog.showTishiDialog(getActivity(),IsNightMode, "手机号错误", "手机号码错误，你还有"+restcount+"次机会", "我知道了",Color.parseColor("#11D16D"));
                        }
                        break;
                    case 1:
                        // On success, opens ConfirmIdentityNew tagged with fromp=editorconfirm and
                        // closes this page so Back does not return here.
                        Intent in2 = new Intent(EditorConfirmIdentityMobile.this,ConfirmIdentityNew.class);
                        in2.putExtra("fromp","editorconfirm");
                        startActivity(in2);
                        ClosePage();
                        break;
                    // -1000, -100 and -2000 all show the same network message.
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public void ClosePage() {
        try {
            // Wrapped so that a failure while finishing only logs.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes the page and still passes the event on to the base class.
            ClosePage();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置按钮样式
     *
     * @param isenable 是否可用
     */
    @SuppressWarnings("deprecation")
    private void setButtonStyle(boolean isenable) {
        try {
            if (isenable) {
                btnSave.setEnabled(true);
                // "0" means day mode, as in setResourceByIsNightMode; any other value selects the
                // night colours.
                if (IsNightMode.equals("0")) {
                    btnSave.setTextColor(0xffffffff);
                } else {
                    btnSave.setTextColor(0xffd2d2d2);
                }
            } else {
                // The disabled state uses lighter text colours, chosen by the same day/night test.
                btnSave.setEnabled(false);
                if (IsNightMode.equals("0")) {
                    btnSave.setTextColor(0xff86d6a8);
                } else {
                    btnSave.setTextColor(0xff72b28d);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按钮监听
     */
    private void buttonListener() {
        // Only blankness is checked here; length and format are left to next().
        if (!txtMobile.getText().toString().trim().equals("")) {        //如果文本只要不为空就让按钮可点击
            setButtonStyle(true);
        } else {
            setButtonStyle(false);
        }
    }

    /**
     * 切换夜间和日间
     *
     * @param nightMode 日间：0，其他为夜间
     */
    @Override
    public void setResourceByIsNightMode(String nightMode) {
        super.setResourceByIsNightMode(nightMode);
        // Day mode uses fixed colours and a plain page background.
        if (nightMode.equals("0")) {
            titText.setTextColor(getResources().getColor(R.color.color_head_title));
            tvTip1.setTextColor(Color.GRAY);
            tvTip2.setTextColor(Color.GRAY);
            txt1.setTextColor(0xff000000);
            txtMobile.setTextColor(0xff000000);
            txtMobileLabel.setTextColor(0xff000000);
            txtMobile.setHintTextColor(Color.GRAY);
            layoutRelMobile.setBackgroundResource(R.drawable.shape_input_search);
            layoutRelNewmobile.setBackgroundResource(R.drawable.shape_input_search);
            txt2.setTextColor(0xff000000);
            btnSave.setBackgroundResource(R.drawable.login_btn_login_bg);
            RelativeLayout01.setBackgroundColor(0xfff5f5f5);
        } else {
            // Night mode takes its colours from resources, and the page background is set as a
            // resource rather than a colour value.
            titText.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvTip1.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvTip2.setTextColor(getResources().getColor(R.color.text_tip_night));
            txt1.setTextColor(getResources().getColor(R.color.text_tit_night));
            txtMobile.setTextColor(getResources().getColor(R.color.text_tip_night));
            txtMobileLabel.setTextColor(getResources().getColor(R.color.text_tip_night));
            txtMobile.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
            layoutRelMobile.setBackgroundResource(R.drawable.shape_input_search_1);
            layoutRelNewmobile.setBackgroundResource(R.drawable.shape_input_search_1);
            txt2.setTextColor(getResources().getColor(R.color.text_tit_night));
            btnSave.setBackgroundResource(R.drawable.login_btn_login_bg_1);
            RelativeLayout01.setBackgroundResource(R.color.bg_level_1_night);
        }
    }
}
