/*
 * Lets the user bind or rebind a WeChat account as the wallet withdrawal payee. A button click
 * checks the network and whether the WeChat app is installed, shows a loading dialog and starts
 * Umeng authorization. The authorization callback takes the openid and nickname and calls bind(),
 * which sends them to the account server on a pool thread. The server reply is posted as a numeric
 * code to the handler, which shows a result toast on the main thread, refreshes this screen and
 * tells an open withdraw screen to refresh. wxName holds the bound nickname and drives both the
 * labels and the bind/rebind wording.
 */
package com.obvetro.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.UmAuthorizeUtil;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Screen state is whether wxName is empty: empty means nothing is bound, anything else is shown as
 * the bound account.
 */
public class WXWithdrawSettingActivity extends ActivityBase {

    private RelativeLayout rlContainer;
    private TextView tvTitle;
    private LinearLayout llContent;
    private ImageView ivStatus;
    private TextView tvStatus;
    private TextView tvWxName;
    private TextView tvInstruction;
    private Button btnBind;
    private UmAuthorizeUtil umAuthorizeUtil;
    private ShowLoadingTiShiDialog dialog;

    /**
     * Filled from the authorization result and read later on a pool thread in bind(); both must be
     * non-empty for a request to be sent.
     */
    private String strOpenID;
    private String strNickName;
    /**
     * Starts from the "wx" intent extra and becomes strNickName only after the server confirms the
     * bind.
     */
    private String wxName;

    /**
     * Created on the thread that builds the activity, so codes sent from the pool thread in bind()
     * are handled on the UI thread. Codes: 1 success, -1 failure, 2 hide dialog, -2000/-1000/-100
     * network error.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // An open withdraw screen, if any, gets what=1 and arg1=1 so it can reload its
                    // payee info; if it is not open, nothing is sent.
                    WalletWithdrawActivity walletWithdrawActivity = WalletWithdrawActivity.getInstance();
                    if (walletWithdrawActivity != null) {
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = 1;
                        walletWithdrawActivity.handlerRefresh.sendMessage(message);
                    }

                    dialog.hide();
                    // This check runs before wxName is overwritten below, so an empty old value
                    // gives "bind succeeded" and a non-empty one gives "rebind succeeded".
                    if (TextUtils.isEmpty(wxName)) {
                        dialog.showTiShiDialog("绑定成功", R.drawable.icon_toastsuccess);
                    } else {
                        dialog.showTiShiDialog("换绑成功", R.drawable.icon_toastsuccess);
                    }
                    // The result toast stays for 2000 ms, then message 2 hides it.
                    handler.sendEmptyMessageDelayed(2, 2000);
                    // wxName is updated only here, after server success, so a failed attempt
                    // leaves the old binding shown.
                    wxName = strNickName;
                    refreshUI();


                    break;
                case -1:
                    if (TextUtils.isEmpty(wxName)) {
                        dialog.showTiShiDialog("绑定失败", R.drawable.ic_senderror);
                    } else {
                        dialog.showTiShiDialog("换绑失败", R.drawable.ic_senderror);
                    }
                    handler.sendEmptyMessageDelayed(2, 2000);


                    break;

                case 2:
                    dialog.hide();
                    break;
                // All three codes are treated as a network problem: the loading dialog is closed
                // and a 3000 ms toast is shown.
                case -2000:
                case -1000:
                case -100:
                    dialog.hide();
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;


            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Must run after initView(), because refreshUI() writes to the views found there.
     */
    private void initData() {
        try {
            wxName = getIntent().getStringExtra("wx");
            refreshUI();
            // The listener has to be set before any click, because wxAuthorize() calls doAuthorize
            // on this object.
            umAuthorizeUtil = new UmAuthorizeUtil(getActivity(), UMShareAPI.get(this));
            umAuthorizeUtil.setOnAuthorizeFinishedListener(new UmAuthorizeUtil.OnAuthorizeFinishedListener() {

                @Override
                public void onComplete(final HashMap<String, String> map, final int type, final String info, SHARE_MEDIA share_media) {
                    // Posting to the button's view runs the result handling on the UI thread,
                    // whatever thread the callback came from.
                    btnBind.post(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                // Type 0 means cancel and -1 means failure, each shown for 2 s.
                                // Only a positive type reads the map; any other negative type does
                                // nothing.
                                switch (type) {
                                    case 0:
                                        dialog.showTiShiDialog("授权取消", R.drawable.ic_senderror);
                                        handler.sendEmptyMessageDelayed(2, 2000);
                                        break;
                                    case -1:
                                        dialog.showTiShiDialog("授权失败", R.drawable.ic_senderror);
                                        handler.sendEmptyMessageDelayed(2, 2000);
                                        break;
                                    default:
                                        if (type > 0) {
                                            strOpenID = map.get("openid");
                                            strNickName = map.get("nickname");
                                            bind();
                                        }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                }

                // Errors and cancels from the listener are both sent as code -1, so the user sees
                // the bind-failure toast.
                @Override
                public void onError() {
                    handler.sendEmptyMessage(-1);
                }

                @Override
                public void onCancel() {
                    handler.sendEmptyMessage(-1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the authorized WeChat identity to the server. The result always returns through the
     * handler and is never returned by this method.
     */
    private void bind() {
        try {
            // With no network or no openid or nickname, the method posts -1 and makes no request.
            if (!NetworkManager.isConnection() ||
                    TextUtils.isEmpty(strOpenID) || TextUtils.isEmpty(strNickName)) {
                handler.sendEmptyMessage(-1);
                return;
            }

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The request reuses the shared CommClass.urlparam query string and adds
                        // op=bindwxaccount plus the openid and the URL-encoded nickname.
                        final String backinfo = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host) + "/ajax/transferhandler.ashx?"
                                + CommClass.urlparam + "&op=bindwxaccount&wxopenid=" + strOpenID + "&wxname=" + URLEncoder.encode(strNickName), true);

                        // An empty reply or the literal "-2000" counts as a network failure. Only
                        // a JSON body is parsed for its status.
                        if (!TextUtils.isEmpty(backinfo) && !backinfo.equals("-2000")) {

                            // Status 1 maps to success and -1 to failure. Any other value, a parse
                            // error or a missing key ends as -2000 through the catch below.
                            int bindStatus = new JSONObject(backinfo).getInt("status");
                            if (bindStatus == 1) {
                                handler.sendEmptyMessage(1);
                            } else if (bindStatus == -1) {
                                handler.sendEmptyMessage(-1);
                            } else {
                                handler.sendEmptyMessage(-2000);
                            }
                        } else {
                            handler.sendEmptyMessage(-2000);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(-2000);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout and caches the views. layoutRelReturn comes from initBaseUI(), so that
     * call must come before the listener is attached.
     */
    private void initView() {
        try {
            setContentView(R.layout.layout_wx_withdraw_setting);
            initBaseUI();
            rlContainer = findViewById(R.id.rl_container);

            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WXWithdrawSettingActivity.this.finish();
                }
            });

            tvTitle = findViewById(R.id.tv_title);
            llContent = findViewById(R.id.ll_content);
            ivStatus = findViewById(R.id.iv_status);
            tvStatus = findViewById(R.id.tv_status);
            tvWxName = findViewById(R.id.tv_wx_name);
            tvInstruction = findViewById(R.id.tv_instruction);
            btnBind = findViewById(R.id.btn_bind);
            btnBind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wxAuthorize();
                }
            });

            // Applied last because it colours the views that were only just found.
            setResourceByIsNightMode(IsNightMode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is created lazily on the first click that reaches this point. The handler uses it
     * afterwards, so later toasts reuse the same instance.
     */
    private void wxAuthorize() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MLog.d("LoginBack", "点击微信登录");
            // Authorization is only tried if the WeChat package is installed. Otherwise a 3000 ms
            // toast is shown and no dialog is opened.
            if (CommClass.IsInstalledAPK("com.tencent.mm")) {

                if (dialog == null) {
                    dialog = new ShowLoadingTiShiDialog(getActivity());
                }
                dialog.showTiShiDialog("正在处理中");

                umAuthorizeUtil.doAuthorize(SHARE_MEDIA.WEIXIN);
            } else {
                ShowTiShi("没有安装微信客户端", 3000, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the icon, status text, name line, button label and instructions from wxName. For
     * example, wxName "abc" shows "绑定微信号：abc" and the rebind label.
     */
    private void refreshUI() {
        try {
            if (TextUtils.isEmpty(wxName)) {
                ivStatus.setImageResource(R.drawable.icon_bigwarningblue);
                tvStatus.setText("尚未绑定微信");
                tvWxName.setVisibility(View.GONE);
                btnBind.setText("绑定微信钱包");
                tvInstruction.setText("点击按钮绑定收款微信钱包，这个微信号将会用来提现收款，请确保该微信号为你本人使用。");
            } else {
                ivStatus.setImageResource(R.drawable.icon_bigsuccess);
                tvStatus.setText("已绑定微信");
                tvWxName.setVisibility(View.VISIBLE);
                tvWxName.setText("绑定微信号：" + wxName);
                btnBind.setText("更换绑定微信钱包");
                tvInstruction.setText("点击按钮更换绑定收款微信钱包，这个微信号将会用来提现收款，请确保该微信号为你本人使用。");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the base version first, then colours this screen's own views.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try {

            // Only "0" selects the day palette; any other value, including one that is not a mode
            // flag, gets the dark colours.
            if (IsNightMode.equals("0")) {
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title));
                rlContainer.setBackgroundColor(0xffffffff);
                tvStatus.setTextColor(0xff000000);
                tvWxName.setTextColor(0xff888888);
                tvInstruction.setTextColor(0xff888888);
                btnBind.setTextColor(0xffffffff);
                btnBind.setBackgroundResource(R.drawable.login_btn_login_bg);
            } else {
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title_1));
                rlContainer.setBackgroundColor(0xff2B2C30);
                tvStatus.setTextColor(0xff666666);
                tvWxName.setTextColor(0xff666666);
                tvInstruction.setTextColor(0xff666666);
                btnBind.setTextColor(0xff999999);
                btnBind.setBackgroundResource(R.drawable.login_btn_login_bg_1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
