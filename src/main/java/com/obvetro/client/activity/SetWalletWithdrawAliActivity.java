/*
 * Collects a real name and an account string from two fields and asks the account API to bind
 * them, then reports the outcome on the same screen. The confirm click checks the trimmed text and
 * calls bindAliNO, which sends the request on a pool thread and posts an integer code to the
 * handler. The handler runs on the main thread. It re-enables the button, hides the dialog and
 * maps the code to a prompt; on status 1 it also asks WalletWithdrawActivity to refresh and closes
 * this page two seconds later. Text watchers on both fields keep the confirm button's enabled
 * state and colour in step with their contents, following the night-mode flag.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SetWalletWithdrawAliActivity extends ActivityBase {

    /**
     * Loading and prompt dialog. bindAliNO shows it before the pool-thread request, and the
     * handler hides it for every result code, including codes no case handles.
     */
    private ShowLoadingTiShiDialog tishi;

    private RelativeLayout rlContainer;
    private TextView txtTit;
    private TextView tvTip1;
    private LinearLayout llContent;
    private TextView tvRealnameText;
    private EditText etRealname;
    private View vDivider;
    private TextView tvAlinoText;
    private EditText etAlino;
    private TextView tvTip2;
    private Button btnSure;

    /**
     * Trimmed field values taken on the confirm click and read later by the pool thread when it
     * builds the request. They are never cleared, so a later click overwrites them.
     */
    private String aliName = "";
    private String aliNO = "";
    /**
     * Account API host read from a string resource in initView; the bind request URL starts with
     * it.
     */
    private String host = "";

    /**
     * Built without a Looper argument, so it runs on the thread that creates the activity, which
     * is the main thread, and pool-thread results reach the views through it. msg.what holds
     * either the server status or a local code: -100 for an empty reply or any exception, -1000
     * when there is no connection.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Undoes the disable from the confirm click before any case runs, so even an
                // unknown code leaves the button usable again.
                btnSure.setEnabled(true);
                tishi.hide();
                switch (msg.what) {
                    case 1:
                        // The wallet screen is told to refresh only when getInstance returns an
                        // instance; its handlerRefresh gets what=1 with arg1=2.
                        WalletWithdrawActivity walletWithdrawActivity = WalletWithdrawActivity.getInstance();
                        if (walletWithdrawActivity != null) {
                            Message msg1 = new Message();
                            msg1.what = 1;
                            msg1.arg1 = 2;
                            walletWithdrawActivity.handlerRefresh.sendMessage(msg1);
                        }
                        tishi.showTiShiDialog("绑定成功", R.drawable.icon_toastsuccess);
                        // txtTit only provides a main-thread post. After 2000 ms the success
                        // dialog is hidden and the page finishes, so the prompt is visible before
                        // the screen closes.
                        txtTit.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tishi.hide();
                                closePage();
                            }
                        }, 2000);
                        break;
                    case -1:
                        ShowTiShi("绑定失败");
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    // -2 can only come from the server status, since bindAliNO posts no -2 of its
                    // own.
                    case -2:
                        ShowTiShi("请输入正确的邮箱或手机");
                        break;
                    // bindAliNO sends -1000 when no connection is found, before any dialog is
                    // shown; it shows the same text as -100.
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        tishi = new ShowLoadingTiShiDialog(getActivity());
    }


    /**
     * Inflates the layout, fetches the views and wires the listeners. Any exception is printed and
     * stops the rest of the setup, so listeners after the failing step stay unset. layoutRelReturn
     * and IsNightMode are ActivityBase fields, used here after initBaseUI.
     */
    private void initView() {
        try {
            setContentView(R.layout.set_wallet_withdraw);
            initBaseUI();

            host = getString(R.string.app_account_api_host);
            tishi = new ShowLoadingTiShiDialog(getActivity());

            rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
            txtTit = (TextView) findViewById(R.id.txt_tit);
            tvTip1 = (TextView) findViewById(R.id.tv_tip1);
            llContent = (LinearLayout) findViewById(R.id.ll_content);
            tvRealnameText = (TextView) findViewById(R.id.tv_realname_text);
            etRealname = (EditText) findViewById(R.id.et_realname);
            vDivider = findViewById(R.id.v_divider);
            tvAlinoText = (TextView) findViewById(R.id.tv_alino_text);
            etAlino = (EditText) findViewById(R.id.et_alino);
            tvTip2 = (TextView) findViewById(R.id.tv_tip2);
            btnSure = (Button) findViewById(R.id.btn_sure);

            // Each edit in either field calls buttonListener, which rechecks both fields, so the
            // button follows their combined state and not just the field being typed in.
            etRealname.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    buttonListener();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            etAlino.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    buttonListener();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePage();
                }
            });

            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled first so a second tap cannot start another request. Each early
                    // return below re-enables it, and after bindAliNO the handler does.
                    btnSure.setEnabled(false);
                    aliName = etRealname.getText().toString().trim();
                    aliNO = etAlino.getText().toString().trim();
                    // These checks use the trimmed text. A field holding only spaces passes
                    // buttonListener's untrimmed check and enables the button, then is rejected
                    // here with a prompt.
                    if (aliName.equals("")) {
                        ShowTiShi("请输入真实姓名");
                        btnSure.setEnabled(true);
                        return;
                    }
                    if (aliNO.equals("")) {
                        ShowTiShi("请输入支付宝账号");
                        btnSure.setEnabled(true);
                        return;
                    }
                    bindAliNO();
                }
            });

            // Starts disabled, with the disabled colour, until both fields hold text.
            setBtnNextStyle(false);
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request from host, CommClass.urlparam, op=bindaliaccount and both URL-encoded
     * values, then runs it on the application thread pool. URLEncoder.encode with one argument
     * uses the platform default charset and turns spaces into plus signs, e.g. a name "a b" is
     * sent as aliname=a+b.
     */
    private void bindAliNO() {
        try {
            if (NetworkManager.isConnection()) {
                tishi.showTiShiDialog("正在处理中");
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String jsonData = RequestServerUtil.GetDataStringWithHost(host + "/ajax/transferhandler.ashx?" + CommClass.urlparam + "&op=bindaliaccount&aliaccount=" + URLEncoder.encode(aliNO) + "&aliname=" + URLEncoder.encode(aliName), true);
                            // A non-empty reply must be JSON with an integer status, which is
                            // posted unchanged as the message code, e.g. {"status":1} leads to the
                            // success branch. A reply that is not JSON, or that lacks status,
                            // throws and is posted as -100.
                            if (!jsonData.equals("")) {
                                JSONObject jo1 = new JSONObject(jsonData);
                                int status = jo1.getInt("status");

                                handler.sendEmptyMessage(status);

                            } else {
                                handler.sendEmptyMessage(-100);

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            handler.sendEmptyMessage(-100);
                        }
                    }
                });
            } else {
                handler.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares untrimmed text, so any character, even a space, counts as content; setButtonStyle
     * then sets the enabled state and colour.
     */
    private void buttonListener() {
        if (!etRealname.getText().toString().equals("") && !etAlino.getText().toString().equals("")) {
            setButtonStyle(true);
        } else {
            setButtonStyle(false);
        }
    }

    /**
     * IsNightMode "0" selects the day colours and any other value the night ones. In both modes
     * the enabled text colour is brighter than the disabled one.
     */
    private void setButtonStyle(boolean isEnabled) {
        try {
            if (isEnabled) {
                btnSure.setEnabled(true);
                if (IsNightMode.equals("0")) {
                    btnSure.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    btnSure.setTextColor(Color.parseColor("#d2d2d2"));
                }
            } else {
                btnSure.setEnabled(false);
                if (IsNightMode.equals("0")) {
                    btnSure.setTextColor(Color.parseColor("#86d6a8"));
                } else {
                    btnSure.setTextColor(Color.parseColor("#72b28d"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes this screen with finish; used by the return row and by the delayed step after a
     * successful bind.
     */
    private void closePage() {
        finish();
    }

    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        super.setResourceByIsNightMode(isNightMode);
        try {
            if (isNightMode.equals("0")) {
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
                rlContainer.setBackgroundColor(Color.parseColor("#efeff4"));
                llContent.setBackgroundColor(Color.parseColor("#ffffff"));
                vDivider.setBackgroundColor(Color.parseColor("#d8d8d8"));
                tvRealnameText.setTextColor(Color.parseColor("#000000"));
                etRealname.setTextColor(Color.parseColor("#000000"));
                etRealname.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
                tvAlinoText.setTextColor(Color.parseColor("#000000"));
                etAlino.setTextColor(Color.parseColor("#000000"));
                etAlino.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
                btnSure.setBackgroundResource(R.drawable.login_btn_login_bg);
            } else {
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                rlContainer.setBackgroundResource(R.color.bg_level_1_night);
                llContent.setBackgroundResource(R.color.bg_level_2_night);
                vDivider.setBackgroundResource(R.color.line_night);
                tvRealnameText.setTextColor(getResources().getColor(R.color.text_tit_night));
                etRealname.setTextColor(getResources().getColor(R.color.text_tit_night));
                etRealname.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
                tvAlinoText.setTextColor(getResources().getColor(R.color.text_tit_night));
                etAlino.setTextColor(getResources().getColor(R.color.text_tit_night));
                etAlino.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
                btnSure.setBackgroundResource(R.drawable.login_btn_login_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bind(final String val) {
        try {
            if (NetworkManager.isConnection()) {
                tishi.showTiShiDialog("手机验证中");
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String userURL = getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=updatepwdverifymsg&c2=";
                            String jsonData = RequestServerUtil.GetDataStringWithHost(userURL, true);
                            if (!TextUtils.isEmpty(jsonData) && !jsonData.equals("-2000")) {
                                JSONObject jo = new JSONObject(jsonData);
                                jo.getInt("status");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void btnNextListener() {
        if (!etAlino.getText().toString().trim().equals("") &&
                !etRealname.getText().toString().trim().equals("")) {
            setBtnNextStyle(true);
        } else {
            setBtnNextStyle(false);
        }
    }

    /**
     * Same enabled and colour rules as setButtonStyle; initView calls it with false to set the
     * starting state.
     */
    private void setBtnNextStyle(boolean isEnabled) {
        try {
            if (isEnabled) {
                btnSure.setEnabled(true);
                if (IsNightMode.equals("0")) {
                    btnSure.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    btnSure.setTextColor(Color.parseColor("#d2d2d2"));
                }
            } else {
                btnSure.setEnabled(false);
                if (IsNightMode.equals("0")) {
                    btnSure.setTextColor(Color.parseColor("#86d6a8"));
                } else {
                    btnSure.setTextColor(Color.parseColor("#72b28d"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
