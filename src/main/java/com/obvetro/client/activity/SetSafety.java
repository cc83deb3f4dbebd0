/*
 * Builds an Android account-security settings screen. It shows the state of the user's email,
 * mobile number, password, identity check and WeChat, Sina Weibo and QQ bindings, and routes each
 * tap to the screen that edits that item. GetUserLoginInfo fetches the login info on the thread
 * pool, fills shared fields and caches part of it in the local user store, then posts the status
 * to `handler`, which renders the rows on the main thread. Other screens reach the live page
 * through the static `instance` and post to `handlerRefresh`. Push messages, EventBus events and
 * the Umeng authorize callbacks all change the same fields and then re-render through `handler` or
 * refreshThreeUI.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.UmAuthorizeUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Many of the fields below are written on a pool thread in GetUserLoginInfo or bind and then read
 * on the main thread by click listeners and handlers, so their values depend on which fetch
 * finished last.
 */
public class SetSafety extends ActivityBase {
    LinearLayout layout_rel_info;
    RelativeLayout layout_rel_mobile;
    RelativeLayout layout_rel_email;
    RelativeLayout layoutAccountTransform;
    private TextView txtConfirmIdentify;
    TextView txtemailinfo;
    TextView txtmobileinfo;
    TextView txtpwdinfo;
    TextView txtConfirmIdentifyTit;
    RelativeLayout layoutRelHead;
    RelativeLayout layout_rel_return;
    RelativeLayout layout_rel_pwd;
    RelativeLayout layoutAll;
    RelativeLayout layoutConfirmIdentify;
    /**
     * Bound email address. An empty string means no email, and the email and mobile click
     * listeners branch on `equals("")`, so keep this non-null.
     */
    String email = "";
    /**
     * Email verification flag held as a string: "0" means not verified and "1" means verified.
     * Handler case 1 compares it with `equals("0")`.
     */
    String validemail = "0";
    /**
     * Bound mobile number. An empty string means none, which sends the mobile row to
     * SetMobileBinding instead of UpdateMobileInfo.
     */
    String mobile = "";
    /**
     * The live page, set in onCreate. ClosePage clears it, and onDestroy clears it only while it
     * still points at this page. Other screens use it through getCurrInstance to post to
     * handlerRefresh.
     */
    static SetSafety instance;
    private Button btnTryRefresh;
    private RelativeLayout layoutRelRefresh;
    /**
     * True when the local user record has neither email nor mobile. It is computed once in
     * onCreate by isTreeParty and cleared only by handlerRefresh case 4. While true, the password,
     * email and mobile rows open TransformAccountActivity instead of their editors.
     */
    private boolean bIsTreeparty;
    /**
     * Server flag "ismodify". When it is "1" and strModifyEmail is non-empty, the user has an
     * email change waiting for verification, and the email row opens UpdateEmailInfo with both
     * values.
     */
    String strIsModify = "";
    String strModifyEmail = "";
    /**
     * Recomputed on each tap of a bound mobile row: true only when an email is also bound. It is
     * passed as "isAllowUnBindMobile".
     */
    boolean bIsUnBind = false;
    /**
     * Verified mobile read from the local store by getVaildMobile. An empty string marks the
     * identity check as not done.
     */
    String strVaildMobile = "";

    /**
     * 先前是否已经绑定过微信。0 没有  1 有
     */
    private int isBindWeixin;
    private RelativeLayout rlWeixin;
    private TextView tvWeixin;
    private TextView tvWeixinDetail;
    private ImageView ivWeixinIndicate;
    private TextView tvWeixinUnbind;
    /**
     * 先前是否已经绑定过微博。0 没有  1 有
     */
    private int isBindSina;
    private RelativeLayout rlSina;
    private TextView tvSina;
    private TextView tvSinaDetail;
    private ImageView ivSinaIndicate;
    private TextView tvSinaUnbind;
    /**
     * 先前是否已经绑定过QQ。0 没有  1 有
     */
    private int isBindQQ;
    private RelativeLayout rlQq;
    private TextView tvQq;
    private TextView tvQqDetail;
    private ImageView ivQqIndicate;
    private TextView tvQqUnbind;

    /**
     * Nicknames shown in the detail text of bound platform rows. They come URL-decoded from the
     * login info, or raw from the authorize result after a successful bind.
     */
    private String nicknameWeixin;
    private String nicknameSina;
    private String nicknameQQ;
    //用户是否设置了密码
    private int isSetPw;

    /**
     * Umeng share API for this activity. onActivityResult must forward to it, or the authorize
     * callbacks never fire.
     */
    UMShareAPI mShareAPI;
    /**
     * Wraps the Umeng authorize flow. Its listener, set in onCreate, delivers results to
     * authorizeComplete.
     */
    UmAuthorizeUtil umAuthorizeUtil;
    private ImageView imgNotIdentify;
    private TextView txt_tit;
    private TextView txt1;
    private TextView txt2;
    private TextView txt3;
    private TextView txtAccountTransform;
    private View line;
    private View line1;
    private View line2;
    private ImageView settingDirectConfirmIdentify;
    private ImageView settingDirectAccountTransform;
    private ImageView settingDirectEmail;
    private ImageView settingDirectMobile;
    private ImageView settingDirectPwd;
    private View line3;
    private View line4;

    /**
     * May return null once the page is closed or destroyed, so callers must check before posting
     * to handlerRefresh.
     */
    public static SetSafety getCurrInstance() {
        return instance;
    }

    //供其他页面发送消息刷新本页
    public Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        GetUserLoginInfo();
                        break;
                    case 2:
                        ClosePage();
                        break;
                    case 3:
                        // Only the identity row changes here. Unlike case 4, the account-transform
                        // row and bIsTreeparty stay as they are.
                        txtConfirmIdentify.setText("已验证");
                        imgNotIdentify.setVisibility(View.GONE);
                        break;

                    // After a transform the account is no longer third-party. The transform row
                    // hides, the password row shows and bIsTreeparty is cleared, so later taps
                    // open the real editors.
                    case 4: //标识已经成功进行设备转移了
                        layoutAccountTransform.setVisibility(View.GONE);
                        txtConfirmIdentify.setText("已验证");
                        imgNotIdentify.setVisibility(View.GONE);
                        layout_rel_pwd.setVisibility(View.VISIBLE);
                        bIsTreeparty = false;

                        // Setting.getCurrInstance can be null when that page is not alive, so the
                        // notification is skipped then.
                        Setting currInstance = Setting.getCurrInstance();
                        if (currInstance != null) {
                            currInstance.dealConfirmIdentitySuccess();
                        }

                        //重置mobile显示
                        UserInfoController userInfoController = new UserInfoController();
                        // Reads the mobile from the local store, not the server. If no record
                        // exists, the getter call throws and the catch below ends the case with
                        // the mobile text unchanged.
                        UserInfoModel user = userInfoController.getDataByUserID(userID);
                        String thisMobile = user.getMobile();
                        if (!TextUtils.isEmpty(thisMobile)) {
                            mobile = thisMobile;
                            // `matches` tests the whole string: one or more '1' characters, then
                            // exactly ten digits. For example, "13812345678" passes and is masked
                            // by StringUtil.getHidePhoneString, while "+8613812345678" fails and
                            // is shown as is.
                            if (mobile.matches("^[1]+\\d{10}")) {  //绑定的是中国大陆手机号
                                txtmobileinfo.setText(StringUtil.getHidePhoneString(mobile));
                            } else {
                                txtmobileinfo.setText(mobile);
                            }
                        }
                        break;
                    case 5://接受到认证邮箱成功的消息
                        // A missing obj keeps the current email and validemail, and the block
                        // below then re-shows whatever email is held.
                        if (msg.obj != null) {
                            email = (String) msg.obj;
                            validemail = "1";
                        }

                        if (!TextUtils.isEmpty(email)) { //表示是修改过的邮箱并且已经成功才会接受到次条消息，直接将修改的邮箱赋值显示并回归参数到原始值
                            txtemailinfo.setText(email);
                            // Clearing the pending-modification state makes the email row open
                            // UpdateEmailInfo with the plain address rather than the pending one.
                            strIsModify = "0";
                            strModifyEmail = "";
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Set before super.onCreate runs.
            instance = this;
            MobclickAgentPageNmae = "SetSafety";
            super.onCreate(savedInstanceState);
            setContentView(R.layout.setsafety);
            // Paired with the unregister in onDestroy. onEventBusReceive only gets events between
            // the two calls.
            EventBus.getDefault().register(this);
            initBaseUI();

            layout_rel_info = findViewById(R.id.layout_rel_info);
            layout_rel_mobile = findViewById(R.id.layout_rel_mobile);
            layout_rel_email = findViewById(R.id.layout_rel_email);
            layoutAccountTransform = (RelativeLayout) findViewById(R.id.layoutAccountTransform);
            layoutAccountTransform.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SetSafety.this, TransformAccountActivity.class);
                    startActivity(intent);
                }
            });
            txtConfirmIdentify = (TextView) findViewById(R.id.txtConfirmIdentify);

            txt_tit = findViewById(R.id.txt_tit);
            txt1 = findViewById(R.id.txt1);
            txt2 = findViewById(R.id.txt2);
            txt3 = findViewById(R.id.txt3);
            txtAccountTransform = findViewById(R.id.txtAccountTransform);
            line = findViewById(R.id.line);
            line1 = findViewById(R.id.line1);
            line2 = findViewById(R.id.line2);
            imgNotIdentify = (ImageView) findViewById(R.id.imgNotIdentify);
            settingDirectConfirmIdentify = (ImageView) findViewById(R.id.settingDirectConfirmIdentify);
            settingDirectAccountTransform = (ImageView) findViewById(R.id.settingDirectAccountTransform);
            settingDirectEmail = (ImageView) findViewById(R.id.settingDirectEmail);
            settingDirectMobile = (ImageView) findViewById(R.id.settingDirectMobile);
            settingDirectPwd = (ImageView) findViewById(R.id.settingDirectPwd);


            layoutRelRefresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
            btnTryRefresh = (Button) findViewById(R.id.btnTryRefresh);
            // The retry panel starts hidden. GetUserLoginInfo shows it only when there is no
            // connection.
            layoutRelRefresh.setVisibility(View.GONE);


            //读取验证手机号
            strVaildMobile = getVaildMobile();
            if (strVaildMobile.equals("")) {
                txtConfirmIdentify.setText("未验证");
                imgNotIdentify.setVisibility(View.VISIBLE);
            } else {
                txtConfirmIdentify.setText("已验证");
                imgNotIdentify.setVisibility(View.GONE);
            }

            // Must be looked up here, because handlerRefresh case 4 and the night-mode code below
            // use it.
            layout_rel_pwd = (RelativeLayout) findViewById(R.id.layout_rel_pwd);
            bIsTreeparty = isTreeParty();
            layoutConfirmIdentify = (RelativeLayout) findViewById(R.id.layoutConfirmIdentify);
            layoutConfirmIdentify.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Re-read on every tap because another screen may have verified the mobile
                    // since onCreate. A verified number goes to ConfirmIdentitySuccess together
                    // with the number.
                    strVaildMobile = getVaildMobile();
                    if (strVaildMobile.equals("")) {
                        Intent intent = new Intent(SetSafety.this, ConfirmIdentityNew.class);
                        intent.putExtra("fromp", "confirmIdentitysetting");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SetSafety.this, ConfirmIdentitySuccess.class);
                        intent.putExtra("fromp", "setSafety");
                        intent.putExtra("mobile", strVaildMobile);
                        startActivity(intent);
                    }
                }
            });

            txtmobileinfo = (TextView) findViewById(R.id.txtmobileinfo);
            txtemailinfo = (TextView) findViewById(R.id.txtemailinfo);
            txtpwdinfo = (TextView) findViewById(R.id.txtpwdinfo);
            txtConfirmIdentifyTit = (TextView) findViewById(R.id.txtConfirmIdentifyTit);
            layout_rel_info.setVisibility(View.GONE);

            layoutAll = (RelativeLayout) findViewById(R.id.layoutAll);
            layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);

            layout_rel_pwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fires an analytics request on the pool and ignores its result. It is skipped
                    // offline and never blocks the navigation below.
                    if (NetworkManager.isConnection()) {
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                RequestServerUtil.GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=37&", false);
                            }
                        });
                    }

                    // A third-party account must be transformed first. Both this page and any live
                    // SettingGeneral page are finished, so back navigation does not return to
                    // them.
                    if (bIsTreeparty) {
                        startActivity(TransformAccountActivity.class);
                        finish();
                        SettingGeneral currInstance = SettingGeneral.getCurrInstance();
                        if (currInstance != null) {
                            currInstance.finish();
                        }
                    } else {
                        if (isSetPw == 1) { //如果已经设置密码了
                            Intent intent = new Intent();
                            intent.setClass(SetSafety.this, EditPassword.class);
                            startActivity(intent);
                        } else if (isSetPw == 0) {
                            startActivity(SetPasswordActivity.class);
                        }
                    }
                }
            });

            layout_rel_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There are three paths. With no email, a third-party user goes to transform.
                    // Other users with a pending change go to UpdateEmailInfo and the rest go to
                    // AddEmail. A bound email always opens UpdateEmailInfo with its validation and
                    // modification state.
                    if (email.equals("")) {
                        if (bIsTreeparty) {
                            startActivity(TransformAccountActivity.class);
                            finish();
                            SettingGeneral currInstance = SettingGeneral.getCurrInstance();
                            if (currInstance != null) {
                                currInstance.finish();
                            }
                        } else {
                            Intent intent = new Intent();
                            // The pending-change path needs both strIsModify "1" and a non-empty
                            // strModifyEmail. For example, "1" with an empty address falls back to
                            // AddEmail.
                            if (strIsModify.equals("1") && !TextUtils.isEmpty(strModifyEmail)) {
                                intent.putExtra("isModify", strIsModify);
                                intent.putExtra("modifyEmail", strModifyEmail);
                                intent.setClass(SetSafety.this, UpdateEmailInfo.class);
                            } else {
                                intent.putExtra("page", "addemail");
                                intent.putExtra("email", email);
                                intent.setClass(SetSafety.this, AddEmail.class);
                            }

                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("page", "addemail");
                        intent.putExtra("email", email);
                        intent.putExtra("validEmail", validemail);
                        intent.putExtra("isModify", strIsModify);
                        intent.putExtra("modifyEmail", strModifyEmail);
                        intent.setClass(SetSafety.this, UpdateEmailInfo.class);
                        startActivity(intent);
                    }
                }
            });

            //手机
            layout_rel_mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mobile.equals("")) {
                        if (bIsTreeparty) {
                            startActivity(TransformAccountActivity.class);
                            finish();
                            SettingGeneral currInstance = SettingGeneral.getCurrInstance();
                            if (currInstance != null) {
                                currInstance.finish();
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("mobile", mobile);
                            intent.setClass(SetSafety.this, SetMobileBinding.class);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("mobile", mobile);
                        // Unbinding the mobile is offered only when an email stays bound. For
                        // example, mobile "13812345678" with email "" sends false.
                        if (email != null && (!email.equals(""))) {
                            bIsUnBind = true;
                        } else {
                            bIsUnBind = false;
                        }

                        intent.putExtra("isAllowUnBindMobile", bIsUnBind);
                        intent.setClass(SetSafety.this, UpdateMobileInfo.class);
                        startActivity(intent);
                    }

                }
            });

            //返回
            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClosePage();
                }
            });

            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutRelRefresh.setVisibility(View.GONE);
                    GetUserLoginInfo();
                }
            });

            rlWeixin = (RelativeLayout) findViewById(R.id.rl_weixin);
            rlWeixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A bound platform's row does nothing on tap. Unbinding goes through the
                    // separate unbind text, which sends the server type 4 for WeChat, 2 for Sina
                    // and 1 for QQ.
                    if (isBindWeixin == 1) {
                        return;
                    }
                    doAuth(SHARE_MEDIA.WEIXIN);
                }
            });
            tvWeixin = (TextView) findViewById(R.id.tv_weixin);
            tvWeixinDetail = (TextView) findViewById(R.id.tv_weixin_detail);
            ivWeixinIndicate = (ImageView) findViewById(R.id.iv_weixin_indicate);
            tvWeixinUnbind = (TextView) findViewById(R.id.tv_weixin_unbind);
            tvWeixinUnbind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unbindCheck(4);
                }
            });

            rlSina = (RelativeLayout) findViewById(R.id.rl_sina);
            rlSina.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBindSina == 1) {
                        return;
                    }
                    doAuth(SHARE_MEDIA.SINA);
                }
            });
            line3 = findViewById(R.id.line3);
            tvSina = (TextView) findViewById(R.id.tv_sina);
            tvSinaDetail = (TextView) findViewById(R.id.tv_sina_detail);
            ivSinaIndicate = (ImageView) findViewById(R.id.iv_sina_indicate);
            tvSinaUnbind = (TextView) findViewById(R.id.tv_sina_unbind);
            tvSinaUnbind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unbindCheck(2);
                }
            });

            rlQq = (RelativeLayout) findViewById(R.id.rl_qq);
            rlQq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBindQQ == 1) {
                        return;
                    }
                    doAuth(SHARE_MEDIA.QQ);
                }
            });
            line4 = findViewById(R.id.line4);
            tvQq = (TextView) findViewById(R.id.tv_qq);
            tvQqDetail = (TextView) findViewById(R.id.tv_qq_detail);
            ivQqIndicate = (ImageView) findViewById(R.id.iv_qq_indicate);
            tvQqUnbind = (TextView) findViewById(R.id.tv_qq_unbind);
            tvQqUnbind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unbindCheck(1);
                }
            });

            //umeng
            mShareAPI = UMShareAPI.get(this);
            umAuthorizeUtil = new UmAuthorizeUtil(this, mShareAPI);
            // Every callback restores the QQ Zone keys, because doAuth swaps in the login keys
            // before authorizing. Error shows a failure state for 3 seconds, and cancel hides the
            // dialog at once.
            umAuthorizeUtil.setOnAuthorizeFinishedListener(new UmAuthorizeUtil.OnAuthorizeFinishedListener() {
                @Override
                public void onComplete(HashMap<String, String> mapUserInfo, int iType, String tip, SHARE_MEDIA platform) {
                    authorizeComplete(mapUserInfo, iType, tip, platform);
                    PlatformConfig.setQQZone(getString(R.string.appid_qqzone), getString(R.string.appkey_qqzone));//恢复QQ空间的key
                }

                @Override
                public void onError() {
                    PlatformConfig.setQQZone(getString(R.string.appid_qqzone), getString(R.string.appkey_qqzone));//恢复QQ空间的key
                    showProgressDialog(MyProgressDialog.STATE.fail);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                        }
                    }, 3000L);
                }

                @Override
                public void onCancel() {
                    PlatformConfig.setQQZone(getString(R.string.appid_qqzone), getString(R.string.appkey_qqzone));//恢复QQ空间的key
                    hideProgressDialog();
                }
            });

            // Runs after every view is looked up, because `handler` writes into those views when
            // the fetch returns.
            GetUserLoginInfo();
            // IsNightMode comes from the base class. "1" selects the night palette.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // The Umeng API needs the result of the platform's login screen to finish authorizing and
        // call the listener.
        mShareAPI.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * 解绑
     *
     * @param type
     */
    private void unbindCheck(final int type) {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }

            if (CommClass.isTreeParty()) { //如果是第三方登录
                final ChoiceDialog dialog = new ChoiceDialog(getActivity(), new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onLeftClick(String result) {
                        return false;
                    }

                    @Override
                    public boolean onRightClick(String result) {
                        try {
                            startActivity(TransformAccountActivity.class);
                            finish();
                            SettingGeneral currInstance = SettingGeneral.getCurrInstance();
                            if (currInstance != null) {
                                currInstance.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }
                });

                dialog.setLeftText("取消").setTextColor(Color.BLACK);
                dialog.setRightText("去转换").setTextColor(0xFF0DAD51);
                dialog.setTitle("操作提示");
                // The content text says a third-party login must be turned into a normal account
                // before unbinding.
                dialog.setContentText1("你是第三方账号登录，解绑前请\n先将第三方账号转换为普通账号");
                dialog.show();
            } else {//非第三方登录，就向服务器发送解绑数据
                final ChoiceDialog dialog = new ChoiceDialog(getActivity(), new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onLeftClick(String result) {
                        return false;
                    }

                    @Override
                    public boolean onRightClick(String result) {
                        unbind(type);
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }
                });
                dialog.setLeftText("取消").setTextColor(Color.BLACK);
                dialog.setRightText("解绑").setTextColor(0xFF0DAD51);
                dialog.setTitle("确定解绑吗？");
                dialog.setContentText1("解绑后将无法使用此方式进行快捷登录");
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 这里做了解绑是否成功的处理
     *
     * @param type
     */
    private void unbind(final int type) {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strResponse = RequestServerUtil.GetDataString("/ajax/user.ashx?" + CommClass.urlparam + "&op=unbindsnsaccount&snstype=" + type, true);
                        // An empty reply or the literal "-2000" is reported as a network error.
                        // The page state is untouched.
                        if (TextUtils.isEmpty(strResponse) || strResponse.equals("-2000")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                            return;
                        }

                        // Parsed on the pool thread. A malformed reply throws to the outer catch
                        // and is only printed, with no tip shown to the user.
                        final JSONObject jsonObject = new JSONObject(strResponse);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int iStatus = jsonObject.getInt("status");
                                    if (iStatus == 1) {
                                        setProgressDialogContents("加载中", "加载失败", "解绑成功");
                                        showProgressDialog(MyProgressDialog.STATE.success);
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideProgressDialog();
                                            }
                                        }, 1000L);

                                        // Maps the server type back to a flag: 1 is QQ, 4 is
                                        // WeChat and 2 is Sina. The nickname field is left alone,
                                        // because refreshThreeUI shows the placeholder text for
                                        // unbound rows.
                                        switch (type) {
                                            case 1:
                                                isBindQQ = 0;
                                                break;
                                            case 4:
                                                isBindWeixin = 0;
                                                break;
                                            case 2:
                                                isBindSina = 0;
                                                break;
                                        }
                                        refreshThreeUI();
                                    } else if (iStatus == -1) {
                                        //弹框提示是第三方登录，建议用户进入转换界面进行账号转换
                                        final ChoiceDialog dialog = new ChoiceDialog(getActivity(), new OnChoiceDialogClickListener() {
                                            @Override
                                            public boolean onLeftClick(String result) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onRightClick(String result) {
                                                try {
                                                    startActivity(TransformAccountActivity.class);
                                                    finish();
                                                    SettingGeneral currInstance = SettingGeneral.getCurrInstance();
                                                    if (currInstance != null) {
                                                        currInstance.finish();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }

                                            @Override
                                            public boolean onCentreClick() {
                                                return false;
                                            }
                                        });

                                        dialog.setLeftText("取消").setTextColor(Color.BLACK);
                                        dialog.setRightText("去转换").setTextColor(0xFF0DAD51);
                                        dialog.setTitle("操作提示");
                                        dialog.setContentText1("你是第三方账号登录，解绑前请\n先将第三方账号转换为普通账号");
                                        dialog.show();
                                    } else if (iStatus == 10001) {
                                        String strMessage = Uri.decode(jsonObject.getString("message"));
                                        ShowTiShi(strMessage, 3000);
                                    } else if (iStatus == -100) {
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方授权绑定
     */
    private void doAuth(SHARE_MEDIA platform) {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }

            setProgressDialogContents("加载中", "绑定失败", "绑定成功");
            showProgressDialog(MyProgressDialog.STATE.loading);
            // The QQ Zone config is switched to the login app keys for this authorize. Each
            // listener callback switches it back to the QQ Zone keys.
            PlatformConfig.setQQZone(getString(R.string.appid_qq_login), getString(R.string.appkey_qq_login));
            umAuthorizeUtil.doAuthorize(platform);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * iType is the bind type from the authorize step. A positive value goes to bind, which keeps
     * the loading dialog until the server answers. Zero and all other values hide it, and -1 also
     * shows a failure tip.
     */
    public void authorizeComplete(HashMap<String, String> mapUserInfo, int iType, String tip, SHARE_MEDIA platform) {
        try {
            if (iType > 0) {
                bind(mapUserInfo, iType);
            } else if (iType == 0) {
                hideProgressDialog();
            } else if (iType == -1) {//授权失败
                hideProgressDialog();
                //提示信息含有“2008”表示没有安装QQ客户端
                if (tip.indexOf("2008") > -1) {
                    // The "no QQ client installed" wording is used only for QQ. Other platforms
                    // get the plain authorize-failed tip even when the code appears.
                    ShowTiShi(platform == SHARE_MEDIA.QQ ?"没有安装QQ客户端": "授权失败", 3000, true);
                } else {
                    ShowTiShi("授权失败", 3000, true);
                }
            } else {
                hideProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定流程
     */
    private void bind(final HashMap<String, String> mapUserInfo, final int iType) {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Writes into the caller's map, so later reads of "snstype" get this type
                        // as a string.
                        mapUserInfo.put("snstype", String.valueOf(iType));//type

                        // The key "authorizeStatus" holds the platform user ID. The same value is
                        // sent as unionid and as OpenID inside the bind info.
                        String strOpenId = mapUserInfo.get("authorizeStatus");
                        String strNickName = mapUserInfo.get("nickname");

                        //调试状态打印授权返回数据，token不打印
                        if (MLog.isbShowLog()) {
                            ArrayList<String> keys = new ArrayList<String>(mapUserInfo.keySet());
                            for (String key : keys) {
                                MLog.d("snsLogin", key + ":" + ("token".equals(key) ? "***" : mapUserInfo.get(key)));
                            }
                        }

                        //组装绑定信息
                        String strSnsBindInfo = "";
                        String strBindType = mapUserInfo.get("snstype");
                        String strUnionId = mapUserInfo.get("authorizeStatus");
                        String strExpiresIn = mapUserInfo.get("expiresin");
                        String strToken = mapUserInfo.get("token");

                        // Builds an XML envelope whose root tag depends on the type: 1 is QZone, 4
                        // is WeiXin and 2 is SinaMB. Any other type leaves the string empty. For
                        // example, type 4 with expiresin "7200" gives
                        // "<WeiXin><ExpiresAt>7200</ExpiresAt>…</WeiXin>".
                        if (strBindType.equals("1")) {
                            strSnsBindInfo = "<QZone><ExpiresAt>" + strExpiresIn + "</ExpiresAt><OpenID>" + strUnionId + "</OpenID><Token>" + strToken + "</Token></QZone>";
                        } else if (strBindType.equals("4")) {
                            strSnsBindInfo = "<WeiXin><ExpiresAt>" + strExpiresIn + "</ExpiresAt><OpenID>" + strUnionId + "</OpenID><Token>" + strToken + "</Token></WeiXin>";
                        } else if (strBindType.equals("2")) {
                            strSnsBindInfo = "<SinaMB><ExpiresAt>" + strExpiresIn + "</ExpiresAt><OpenID>" + strUnionId + "</OpenID><Token>" + strToken + "</Token></SinaMB>";
                        }

                        // Each value is run through Uri.encode, which escapes everything except
                        // letters, digits and _-!.~'()*. So '<' becomes "%3C", and the XML and
                        // nickname cannot break the query string.
                        String strUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=bindsnsaccount&snstype=" + iType + "&unionid=" + Uri.encode(strOpenId) + "&n=" + Uri.encode(strNickName) + "&snsbindinfo=" + Uri.encode(strSnsBindInfo);
                        String strResponse = RequestServerUtil.GetDataString(strUrl, true);
                        if (TextUtils.isEmpty(strResponse) || strResponse.equals("-2000")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                            return;
                        }

                        final JSONObject jsonObject = new JSONObject(strResponse);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int iStatus = jsonObject.getInt("status");
                                    if (iStatus == 1) {
                                        showProgressDialog(MyProgressDialog.STATE.success);
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideProgressDialog();
                                            }
                                        }, 1000L);

                                        // Stores the nickname from the authorize result as-is.
                                        // GetUserLoginInfo stores the URL-decoded server copy
                                        // instead.
                                        switch (iType) {
                                            case 1:
                                                isBindQQ = 1;
                                                nicknameQQ = strNickName;
                                                break;
                                            case 4:
                                                isBindWeixin = 1;
                                                nicknameWeixin = strNickName;
                                                break;
                                            case 2:
                                                isBindSina = 1;
                                                nicknameSina = strNickName;
                                                break;
                                            default:
                                                break;
                                        }
                                        refreshThreeUI();
                                    } else if (iStatus == -1) {
                                        hideProgressDialog();
                                        StringBuffer sb = new StringBuffer();
                                        sb.append("该");
                                        switch (iType) {
                                            case 1:
                                                sb.append("QQ");
                                                break;
                                            case 4:
                                                sb.append("微信");
                                                break;
                                            case 2:
                                                sb.append("微博");
                                                break;
                                            default:
                                                break;
                                        }

                                        sb.append("已绑定过昵称为：\n“" + StringUtil.cutStr1(Uri.decode(jsonObject.getString("usernickname")), 7) + "”的360doc账号");
                                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", sb.toString(), "确定", 0xFF0DAD51);
                                    } else if (iStatus == 10001) {
                                        hideProgressDialog();
                                        String strMessage = Uri.decode(jsonObject.getString("message"));
                                        ShowTiShi(strMessage, 3000);
                                    } else if (iStatus == -100) {
                                        hideProgressDialog();
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    } else {
                                        hideProgressDialog();
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    hideProgressDialog();
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取用户信息
    public void GetUserLoginInfo() {
        email = "";
        validemail = "0";
        mobile = "";

        if (NetworkManager.isConnection()) {
            // layout_rel_loading comes from the base class. `handler` hides it again for every
            // reply code.
            layout_rel_loading.setVisibility(View.VISIBLE);
            layout_rel_info.setVisibility(View.GONE);

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    String strUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=getlogininfonew";
                    try {
                        // Checked again on the pool thread, because the connection may drop
                        // between queueing and running. A drop there posts -1000.
                        if (NetworkManager.isConnection()) {
                            String strResponse = RequestServerUtil.GetDataString(strUrl, true);
                            // A null reply throws on this `equals` and lands in the catch below,
                            // which posts -2000 the same as a failed request.
                            if (strResponse.equals("-2000")) {
                                handler.sendEmptyMessage(Integer.parseInt("-2000"));
                            } else {
                                JSONObject jsonObject = new JSONObject(strResponse);
                                int iStatus = jsonObject.getInt("status");
                                if (iStatus == 1) {
                                    // Everything after this reads from the nested "userinfo"
                                    // object. A missing "email", "validemail", "mobile" or
                                    // "issetpw" throws and ends the parse with -2000.
                                    jsonObject = jsonObject.getJSONObject("userinfo");
                                    email = jsonObject.getString("email");
                                    validemail = jsonObject.getString("validemail");

                                    mobile = jsonObject.getString("mobile");

                                    UserInfoController userInfoController = new UserInfoController();
                                    // Each optional key is saved into the local user record as
                                    // well as the field. For example, "isbindqq": 1 sets isBindQQ
                                    // to 1 and stores it under "isBindQQ".
                                    if (jsonObject.has("isSNS")) {
                                        userInfoController.updateByUserID("isThird", jsonObject.getString("isSNS"), userID);
                                    }

                                    isSetPw = jsonObject.getInt("issetpw");

                                    // isNull is true for a missing key and for a JSON null, so
                                    // both keep the current strIsModify and the stored value.
                                    if (!jsonObject.isNull("ismodify")) {
                                        strIsModify = jsonObject.getString("ismodify");
                                        userInfoController.updateByUserID("isModifyEmail", strIsModify, userID);
                                    }
                                    if (!jsonObject.isNull("modifyemail")) {
                                        strModifyEmail = jsonObject.getString("modifyemail");
                                    }
                                    if (!jsonObject.isNull("validemail")) {
                                        validemail = jsonObject.getString("validemail");
                                        userInfoController.updateByUserID("isVerifyEmail", validemail, userID);
                                    }

                                    if (jsonObject.has("isbindweixin")) {
                                        isBindWeixin = jsonObject.getInt("isbindweixin");
                                        userInfoController.updateByUserID("isBindWeixin", Integer.valueOf(isBindWeixin), userID);
                                    }
                                    if (jsonObject.has("nicknameweixin")) {
                                        nicknameWeixin = Uri.decode(jsonObject.getString("nicknameweixin"));
                                        userInfoController.updateByUserID("nicknameWeixin", nicknameWeixin, userID);
                                    }

                                    if (jsonObject.has("isbindqq")) {
                                        isBindQQ = jsonObject.getInt("isbindqq");
                                        userInfoController.updateByUserID("isBindQQ", Integer.valueOf(isBindQQ), userID);
                                    }
                                    if (jsonObject.has("nicknameqq")) {
                                        nicknameQQ = Uri.decode(jsonObject.getString("nicknameqq"));
                                        userInfoController.updateByUserID("nicknameQQ", nicknameQQ, userID);
                                    }

                                    if (jsonObject.has("isbindsina")) {
                                        isBindSina = jsonObject.getInt("isbindsina");
                                        userInfoController.updateByUserID("isBindSina", Integer.valueOf(isBindSina), userID);
                                    }
                                    if (jsonObject.has("nicknamesina")) {
                                        nicknameSina = Uri.decode(jsonObject.getString("nicknamesina"));
                                        userInfoController.updateByUserID("nicknameSina", nicknameSina, userID);
                                    }
                                }

                                //按返回的状态刷新界面
                                handler.sendEmptyMessage(iStatus);
                            }
                        } else {
                            handler.sendEmptyMessage(-1000);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            layoutRelRefresh.setVisibility(View.VISIBLE);
        }
    }

    //关闭页面
    private void ClosePage() {
        try {
            finish();
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the results of GetUserLoginInfo. authenticated and emailWork also post code 1 here
     * to re-render from the fields without a fetch. Bound to the main thread like handlerRefresh.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);

                switch (msg.what) {
                    case 1:
                        // Email text by case. With no email, strIsModify "0" gives "not set",
                        // while any other value gives "not verified" with extra left padding and
                        // right alignment. A bound email with validemail "0" gives "not verified",
                        // and one with any other value shows the address.
                        if (email.equals("")) {
                            if (strIsModify.equals("0")) {
                                txtemailinfo.setText("未设置");
                            } else {
                                // dip2px turns 10 dp into pixels for this device before it is used
                                // as the left padding.
                                txtemailinfo.setPadding(DensityUtil.dip2px(getBaseContext(), 10), 0, 0, 0);
                                txtemailinfo.setGravity(Gravity.RIGHT);
                                txtemailinfo.setText("未验证");
                                txtemailinfo.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (validemail.equals("0")) {
                                if (strIsModify.equals("0")) {
                                    txtemailinfo.setText("未验证");
                                    txtemailinfo.setVisibility(View.VISIBLE);
                                } else {
                                    txtemailinfo.setText("未验证");
                                }

                            } else {
                                txtemailinfo.setText(email);
                            }
                        }

                        if (mobile.equals("")) {
                            txtmobileinfo.setText("未设置");
                        } else {
                            if (mobile.matches("^[1]+\\d{10}")) {  //绑定的是中国大陆手机号
                                txtmobileinfo.setText(StringUtil.getHidePhoneString(mobile));
                            } else {
                                txtmobileinfo.setText(mobile);
                            }
                        }

                        // Third-party accounts always show the password as "not set", whatever
                        // isSetPw holds.
                        if (bIsTreeparty) {
                            txtpwdinfo.setText("未设置");
                        } else {
                            if (isSetPw == 1) {//已经设置密码
                                txtpwdinfo.setText("已设置");
                            } else if (isSetPw == 0) {//没有设置密码
                                txtpwdinfo.setText("未设置");
                            }
                        }

                        refreshThreeUI();

                        // The info block stays hidden until the first successful render, so failed
                        // loads never show stale rows.
                        layout_rel_info.setVisibility(View.VISIBLE);
                        break;
                    case -1:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * For each of WeChat, QQ and Sina, a flag of 1 shows the unbind text and the nickname and
     * hides the arrow. Any other value shows the arrow and the placeholder. It only reads fields,
     * so it is safe to call after any change to the bind flags.
     */
    private void refreshThreeUI() {
        try {
            if (isBindWeixin == 1) {
                tvWeixinUnbind.setVisibility(View.VISIBLE);
                ivWeixinIndicate.setVisibility(View.GONE);
                tvWeixinDetail.setText(nicknameWeixin);
            } else {
                tvWeixinUnbind.setVisibility(View.GONE);
                ivWeixinIndicate.setVisibility(View.VISIBLE);
                tvWeixinDetail.setText("绑定后在微信中使用更便捷");
            }

            if (isBindQQ == 1) {
                tvQqUnbind.setVisibility(View.VISIBLE);
                ivQqIndicate.setVisibility(View.GONE);
                tvQqDetail.setText(nicknameQQ);
            } else {
                tvQqUnbind.setVisibility(View.GONE);
                ivQqIndicate.setVisibility(View.VISIBLE);
                tvQqDetail.setText("绑定QQ");
            }

            if (isBindSina == 1) {
                tvSinaUnbind.setVisibility(View.VISIBLE);
                ivSinaIndicate.setVisibility(View.GONE);
                tvSinaDetail.setText(nicknameSina);
            } else {
                tvSinaUnbind.setVisibility(View.GONE);
                ivSinaIndicate.setVisibility(View.VISIBLE);
                tvSinaDetail.setText("绑定微博");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the code from send. Code 1 opens SendEmialInfo with the pending address if there is
     * one, otherwise the bound email. Each other known code maps to its own tip, and unknown codes
     * show the network tip.
     */
    Handler handlerSend = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {

                switch (msg.what) {
                    case 1://邮件发送成功，跳转至验证邮件发送成功界面
                        Intent intent = new Intent();
                        intent.putExtra("page", "validemail");
                        if(strModifyEmail.equals("")){
                            intent.putExtra("email", email);
                        }else{
                            intent.putExtra("email", strModifyEmail);
                        }

                        intent.setClass(SetSafety.this, SendEmialInfo.class);
                        startActivity(intent);

                        break;
                    case -1:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        break;
                    case -2:
                        ShowTiShi("该邮箱已经注册过了", 3000, false);
                        break;
                    case 3:
                        ShowTiShi("邮箱不能为空", 3000, false);
                        break;
                    case 4:
                        ShowTiShi("邮箱格式不正确", 3000, false);
                        break;
                    case -9:
                        ShowTiShi("密码错误", 3000, false);
                        break;
                    case 2:
                        ShowTiShi("密码不能为空", 3000, false);
                        break;
                    default:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the static reference through ClosePage. The key event is still passed to the
        // superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ClosePage();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Asks the server to send a verification email of the given type. The finally block posts
     * exactly one message to handlerSend in every case: the server status, -1000 when offline or
     * -2000 on any failure.
     */
    private void send(final int iEmailType) {
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                public void run() {
                    Message msg = new Message();
                    try {
                        String strUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=verifyemail&emailtype=" + iEmailType;
                        if (NetworkManager.isConnection()) {
                            String strResponse = RequestServerUtil.GetDataString(strUrl, true);
                            if (strResponse.equals("-2000")) {
                                msg.what = Integer.parseInt("-2000");
                            } else {
                                JSONObject jsonObject = new JSONObject(strResponse);
                                int iStatus = jsonObject.getInt("status");
                                msg.what = iStatus;
                            }
                        } else {
                            msg.what = -1000;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        msg.what = Integer.parseInt("-2000");
                    } finally {
                        handlerSend.sendMessage(msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //处理推送消息：931 手机认证，932 邮箱认证
    @Override
    public void refreshByMessage(JSONObject message) {
        super.refreshByMessage(message);
        try {
            if (message.has("type")) {
                int type = message.getInt("type");
                switch (type) {
                    case 931:
                        authenticated(message);
                        break;
                    case 932:
                        MLog.d("cgemail", "in:setsafety");
                        emailWork(message);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接受到邮箱认证成功的消息之后：1页面显示更改。2将接收到的邮箱赋值给类中的email变量，更改类中validemail为1，并清空修改邮箱的状态。
     *
     * @param message
     */
    private void emailWork(JSONObject message) {
        try {
            String strEmail = message.getString("email");
            if (!TextUtils.isEmpty(strEmail)) {
                validemail = "1";
                this.email = strEmail;
                strIsModify = "0";
                strModifyEmail = "";//清空

                // Re-renders from the updated fields without a new request, so the email row shows
                // the address now marked verified.
                handler.sendEmptyMessage(1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (layoutAccountTransform.getVisibility() == View.VISIBLE) { //如果设备转移当前是显示的，就将其更改成隐藏
                            layoutAccountTransform.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接受到认证手机号的消息之后需要做的两件事：1页面进行显示 2将显示手机的变量进行同步
     *
     * @param message
     */
    private void authenticated(JSONObject message) {
        try {
            int iOpcode = message.getInt("opcode");
            if (iOpcode == 2) {  //已绑定手机
                String strMobile = message.getString("mobile");
                if (!TextUtils.isEmpty(strMobile)) {
                    mobile = strMobile;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (layoutConfirmIdentify.getVisibility() == View.VISIBLE) { //如果设置认证手机当前是显示的，就将其更改成隐藏
                                layoutConfirmIdentify.setVisibility(View.GONE);
                            }
                            if (layoutAccountTransform.getVisibility() == View.VISIBLE) { //如果设备转移当前是显示的，就将其更改成隐藏
                                layoutAccountTransform.setVisibility(View.GONE);
                            }
                        }
                    });
                    handler.sendEmptyMessage(1);

                    MLog.d("cgmsg", "setsafty:接受到消息（绑定手机）,bIsPassVerify变为true");
                }
            } else if (iOpcode == 3) {//解绑成功
                mobile = "";
                handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //获取验证手机号
    public String getVaildMobile() {
        String strMobile = "";

        try {
            UserInfoModel user = new UserInfoController().getDataByUserID(userID);
            if (user != null) {
                strMobile = user.getVerifyMobile();
            }

            if (strMobile == null) {
                strMobile = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            return strMobile;
        }
    }

    /**
     * 是否是第三方登录账号
     *
     * @return
     */
    public boolean isTreeParty() {
        boolean bIsTreeParty = false;
        try {
            // 取得userid
            String strUserID = sh.ReadItem("userid");
            String strEmail = "";
            String strMobile = "";
            if (strUserID != null && (!strUserID.equals("")) && !strUserID.equals("0")) {
                UserInfoModel user = new UserInfoController().getDataByUserID(strUserID);
                if (user != null) {
                    strMobile = user.getMobile();
                    strEmail = user.getEmail();
                }
                if (strEmail == null || strEmail.equals("")) {
                    if (strMobile == null || strMobile.equals("")) {
                        bIsTreeParty = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bIsTreeParty;
    }


    /**
     * Delivered on the main thread. Code 4106 marks the password as set, so the next tap on the
     * password row opens EditPassword. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceive(EventModel<String> event) {
        if (event.getEventCode() == 4106) {
            txtpwdinfo.setText("已设置");
            isSetPw = 1;
        }
    }

    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        try {
            super.setResourceByIsNightMode(isNightMode);
            IsNightMode = isNightMode;
            if (isNightMode.equals("1")) {
                layoutAll.setBackgroundResource(R.color.bg_level_1_night);
                txt_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt1.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt2.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt3.setTextColor(getResources().getColor(R.color.text_tit_night));
                txtpwdinfo.setTextColor(getResources().getColor(R.color.text_tip_night));
                txtemailinfo.setTextColor(getResources().getColor(R.color.text_tip_night));
                txtmobileinfo.setTextColor(getResources().getColor(R.color.text_tip_night));
                txtAccountTransform.setTextColor(getResources().getColor(R.color.text_tip_night));
                txtConfirmIdentifyTit.setTextColor(getResources().getColor(R.color.text_tit_night));
                txtConfirmIdentify.setTextColor(getResources().getColor(R.color.text_tit_night));
                layoutConfirmIdentify.setBackgroundResource(R.drawable.listview_setting_bg_1);
                layoutAccountTransform.setBackgroundResource(R.drawable.listview_setting_bg_1);
                layout_rel_email.setBackgroundResource(R.drawable.listview_setting_bg_1);
                layout_rel_mobile.setBackgroundResource(R.drawable.listview_setting_bg_1);
                layout_rel_pwd.setBackgroundResource(R.drawable.listview_setting_bg_1);
                imgNotIdentify.setAlpha(0.4f);
                settingDirectConfirmIdentify.setImageResource(R.drawable.direct_no_frame_1);
                settingDirectAccountTransform.setImageResource(R.drawable.direct_no_frame_1);
                settingDirectEmail.setImageResource(R.drawable.direct_no_frame_1);
                settingDirectMobile.setImageResource(R.drawable.direct_no_frame_1);
                settingDirectPwd.setImageResource(R.drawable.direct_no_frame_1);
                line.setBackgroundResource(R.color.line_night);
                line1.setBackgroundResource(R.color.line_night);
                line2.setBackgroundResource(R.color.line_night);

                tvWeixin.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvQq.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvSina.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvWeixinDetail.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvQqDetail.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvSinaDetail.setTextColor(getResources().getColor(R.color.text_tip_night));
                ivWeixinIndicate.setImageResource(R.drawable.direct_no_frame_1);
                ivQqIndicate.setImageResource(R.drawable.direct_no_frame_1);
                ivSinaIndicate.setImageResource(R.drawable.direct_no_frame_1);
                rlWeixin.setBackgroundResource(R.drawable.listview_setting_bg_1);
                rlQq.setBackgroundResource(R.drawable.listview_setting_bg_1);
                rlSina.setBackgroundResource(R.drawable.listview_setting_bg_1);
                line3.setBackgroundResource(R.color.line_night);
                line4.setBackgroundResource(R.color.line_night);
            } else {
                layoutAll.setBackgroundColor(Color.parseColor("#F5F5F5"));
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
                txt1.setTextColor(Color.parseColor("#000000"));
                txt2.setTextColor(Color.parseColor("#000000"));
                txt3.setTextColor(Color.parseColor("#000000"));
                txtpwdinfo.setTextColor(Color.parseColor("#888888"));
                txtemailinfo.setTextColor(Color.parseColor("#888888"));
                txtmobileinfo.setTextColor(Color.parseColor("#888888"));
                txtAccountTransform.setTextColor(Color.parseColor("#000000"));
                txtConfirmIdentifyTit.setTextColor(Color.parseColor("#000000"));
                txtConfirmIdentify.setTextColor(Color.parseColor("#888888"));
                layoutConfirmIdentify.setBackgroundResource(R.drawable.listview_classico_bg);
                layoutAccountTransform.setBackgroundResource(R.drawable.listview_classico_bg);
                layout_rel_email.setBackgroundResource(R.drawable.listview_classico_bg);
                layout_rel_mobile.setBackgroundResource(R.drawable.listview_classico_bg);
                layout_rel_pwd.setBackgroundResource(R.drawable.listview_classico_bg);
                imgNotIdentify.setAlpha(1.0f);
                settingDirectConfirmIdentify.setImageResource(R.drawable.direct_no_frame);
                settingDirectAccountTransform.setImageResource(R.drawable.direct_no_frame);
                settingDirectEmail.setImageResource(R.drawable.direct_no_frame);
                settingDirectMobile.setImageResource(R.drawable.direct_no_frame);
                settingDirectPwd.setImageResource(R.drawable.direct_no_frame);
                line.setBackgroundResource(R.color.line);
                line1.setBackgroundResource(R.color.line);
                line2.setBackgroundResource(R.color.line);

                tvWeixin.setTextColor(getResources().getColor(R.color.text_tit));
                tvQq.setTextColor(getResources().getColor(R.color.text_tit));
                tvSina.setTextColor(getResources().getColor(R.color.text_tit));
                tvWeixinDetail.setTextColor(getResources().getColor(R.color.text_tip));
                tvQqDetail.setTextColor(getResources().getColor(R.color.text_tip));
                tvSinaDetail.setTextColor(getResources().getColor(R.color.text_tip));
                ivWeixinIndicate.setImageResource(R.drawable.direct_no_frame);
                ivQqIndicate.setImageResource(R.drawable.direct_no_frame);
                ivSinaIndicate.setImageResource(R.drawable.direct_no_frame);
                rlWeixin.setBackgroundResource(R.drawable.listview_setting_bg);
                rlQq.setBackgroundResource(R.drawable.listview_setting_bg);
                rlSina.setBackgroundResource(R.drawable.listview_setting_bg);
                line3.setBackgroundResource(R.color.line);
                line4.setBackgroundResource(R.color.line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
    }
}
