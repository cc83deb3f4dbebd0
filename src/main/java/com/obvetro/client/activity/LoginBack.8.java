package com.obvetro.client.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.AnimationUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.SyncMyFolderUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CustomKeyboard;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginBack extends ActivityBase implements ClipboardManager.OnPrimaryClipChangedListener {

    /**
     * Both stay -1 until a successful login that is not an add-account login assigns them from the
     * server reply.
     */
    private int iSysLogIDServer = -1;
    private int iMyLogIDServer = -1;

    String userCode;
    String userID;
    String name;

    String fromPage;

    private boolean isAddAccount;

    UserInfoModel userInfoModel;



    /**
     * Index into CommClass.Final_CountryNo. The same index picks the area code that is sent and
     * the phone format rule used by StringUtil.isPhoneOK.
     */
    private int iChooseCountry;
    private String msgID;
    private CountDownTimer countDownTimer;

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.fl_code)
    FrameLayout flCode;
    @BindView(R.id.tv_code_tip)
    TextView tvCodeTip;
    @BindView(R.id.et_mobile_code)
    EditText etMobileCode;
    @BindView(R.id.tv_clipboard_code)
    TextView tvClipboardCode;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;


    private CustomKeyboard customKeyboard;

    private UserInfoController userInfoController;



    private void showCodeLayout(String phone, String areaCode) {
        // The slide-in animation runs only on the first show, so requesting a new code while the
        // panel is open does not replay it.
        if (flCode.getVisibility() != View.VISIBLE) {
            flCode.setVisibility(View.VISIBLE);
            AnimationUtil.showAnimationBottom(true, flCode);
        }

        tvCodeTip.setText("验证码将通过短信发送至\n+" + areaCode +" " + phone);

        etMobileCode.requestFocus();

        tvClipboardCode.setText("");
        tvClipboardCode.setVisibility(View.GONE);
        resetCodeInput();
    }

    private void startCountDown() {
        // Cancelling the previous timer keeps two countdowns from writing to the same button when
        // the code is requested again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 60 s total with a 1 s tick. The send button stays disabled and grey until onFinish
        // re-enables it.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 1 rounds the remaining seconds up. The first tick at about 59999 ms shows
                // 60s, and a tick at 500 ms left shows 1s, so the button never reads 0s while
                // still disabled.
                tvSendCode.setText("重新发送" + (millisUntilFinished / 1000 + 1) + "s");
                tvSendCode.setTextColor(0xff9c9c9c);
                tvSendCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tvSendCode.setText("重新发送");
                tvSendCode.setTextColor(0xff212121);
                tvSendCode.setEnabled(true);
            }
        }.start();

    }

    @OnClick(R.id.tv_cancel)
    public void hideCodeLayout() {
        // Returning early avoids running the hide animation on a panel that is already hidden.
        if (flCode.getVisibility() != View.VISIBLE) {
            return;
        }
        AnimationUtil.showAnimationBottom(false, flCode, () -> {
            // INVISIBLE rather than GONE keeps the panel's layout space. The clipboard hint is
            // cleared only after the animation ends.
            flCode.setVisibility(View.INVISIBLE);
            tvClipboardCode.setText("");
            tvClipboardCode.setVisibility(View.GONE);
        });
    }

    /**
     * Every failure path calls this so the user can retype at once. It empties the code and
     * re-attaches the custom keyboard to the code field.
     */
    private void resetCodeInput() {
        etMobileCode.setText("");
        etMobileCode.requestFocus();
        customKeyboard.setEditText(etMobileCode);
        customKeyboard.setEnable(true);
        customKeyboard.showKeyboard();
    }


    private void loginByPhone(MyProgressDialog myProgressDialog) {
        try {
            if (NetworkManager.isConnection()) {
                // Spaces are stripped before validation and sending, so a phone typed or pasted
                // with spaces still passes the format check.
                String phone = etPhone.getText().toString().replace(" ", "");
                // Validation happens before the progress dialog is shown, so these early returns
                // have nothing to dismiss.
                if (TextUtils.isEmpty(phone)) {
                    ShowTiShi("请输入手机号", 3000);
                    resetCodeInput();
                    return;
                } else if (!StringUtil.isPhoneOK(phone, iChooseCountry)) {
                    ShowTiShi("手机号格式不正确", 3000);
                    resetCodeInput();
                    return;
                }

                myProgressDialog.setState(MyProgressDialog.STATE.loading);
                myProgressDialog.show();
                // The request runs on the pool, and every UI change is posted back with
                // runOnUiThread.
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String jsondata = RequestServerUtil.GetDataString("/ajax/user.ashx?" + CommClass.urlparam + "&op=mobiledynamiclogin&pushapp=1" +
                                    "&m=" + phone
                                    + "&areacode=" + CommClass.Final_CountryNo[iChooseCountry]
                                    + "&mobicode=" + etMobileCode.getText()
                                    + "&msgid=" + msgID, false);
                            // An empty body and the literal "-2000" are both treated as a failed
                            // request and get the same network-error handling as an exception.
                            if (!TextUtils.isEmpty(jsondata) && !jsondata.equals("-2000")) {
                                JSONObject json = new JSONObject(jsondata);
                                int status = json.getInt("status");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            switch (status) {
                                                case 1: {
                                                    // Adding an account only hands the parsed user to
                                                    // addAccount with type 4. The stored login, cache
                                                    // user and return page of the current session are
                                                    // left untouched.
                                                    if (isAddAccount) {
                                                        myProgressDialog.dismiss();

                                                        JSONArray array = json.getJSONArray("NAItem");
                                                        UserInfoModel userInfoModel = UserInfoController.getUserInfoModel((JSONObject) array.get(0));
                                                        addAccount(userInfoModel, 4, null);

                                                    } else {
                                                        // usertype 1 marks an account created by this login,
                                                        // so the dialog shows registration wording instead
                                                        // of login wording.
                                                        int isNew = json.getInt("usertype");
                                                        if (isNew == 1) {
                                                            //新用户
                                                            myProgressDialog.setContents("正在登录", "注册失败", "注册成功");
                                                        } else {
                                                            myProgressDialog.setContents("正在登录", "登录失败", "登录成功");
                                                        }
                                                        myProgressDialog.setState(MyProgressDialog.STATE.success);
                                                        // The success state stays visible for 2000 ms while
                                                        // the rest of the login work continues below.
                                                        myProgressDialog.dismissAfter(2000);


                                                        userCode = json.getString("code");
                                                        userID = json.getString("UID");
                                                        String syslogid = json.getString("syslogid");
                                                        // Integer.parseInt throws on a non-numeric syslogid;
                                                        // the exception reaches the catch below, so the user
                                                        // sees the network-error tip even though the server
                                                        // reported success.
                                                        iSysLogIDServer = Integer.parseInt(syslogid);
                                                        JSONArray array = json.getJSONArray("NAItem");
                                                        userInfoModel = UserInfoController.getUserInfoModel((JSONObject) array.get(0));

                                                        iMyLogIDServer = userInfoModel.getMyClassLogID();

                                                        // LoginType "10" and LoginMode "0" are written
                                                        // together with the phone number used for this
                                                        // login.
                                                        sh.WriteItem("usercode", userCode);
                                                        sh.WriteItem("userid", userID);
                                                        sh.WriteItem("username", name);
                                                        sh.WriteItem("LoginType", "10");
                                                        sh.WriteItem("LoginMode", "0");
                                                        sh.WriteItem("LoginPhone", phone);
                                                        MLog.i("userID", "用户登录：" + userID);
                                                        cache = SQLiteCacheStatic.GetSQLiteHelper();
                                                        // The user ID must be set before the tables are
                                                        // created and before the AddField calls below,
                                                        // because those table names carry the "_" + userID
                                                        // suffix.
                                                        cache.SetUserID(userID);
                                                        cache.CreateTableByLogin();

                                                        checkAccountList(userInfoModel, 4, null);

                                                        //注册推送
                                                        MyApplication.executeInThreadPool(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Push-token registration runs in the background and
                                                                // its result is ignored. The device ID is sent with
                                                                // an "a_" prefix.
                                                                RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=addtokenzs", "token=" + Uri.encode("a_" + CommClass.getDeviceID(getContext())), true);

                                                            }
                                                        });

                                                        // Marks the one-to-one chat list of this user for a
                                                        // refresh.
                                                        sh.WriteItem("refreshChatOneList_" + userID, "1");
                                                        // Folder sync is skipped when the caller's page name
                                                        // contains "mylibrary".
                                                        if (fromPage.indexOf("mylibrary") == -1) {
                                                            SyncMyFolderUtil s = new SyncMyFolderUtil();
                                                            s.SyncMyFolder(userID);
                                                        }

                                                        // These calls add columns that older per-user tables
                                                        // may lack. They run on every successful login.
                                                        cache.AddColumnOfCacheMyLibrary();
                                                        cache.AddField("CacheMyLibrary", "DownLoadDate");
                                                        cache.AddField("CategoryMyLibrary_" + userID, "Isdefault");
                                                        cache.AddField("CategoryMyLibrary_" + userID, "Islocked");
                                                        cache.AddField("CategoryMyLibrary_" + userID, "IsVisible");
                                                        cache.AddField("CategoryMyLibrary_" + userID, "IsHaveChildren");
                                                        cache.AddField("ArticleCacheMyLibrary_" + userID, "SourceName");
                                                        cache.AddField("CacheMyLibrary_" + userID, "SourceName");
                                                        cache.DeleteHelpArt();

                                                        // Called last, after preferences and cache are in
                                                        // place for the new user.
                                                        dealLoginSuccessReturnPage();
                                                    }
                                                    break;
                                                }
                                                case -1: {
                                                    myProgressDialog.dismiss();
                                                    resetCodeInput();

                                                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "验证码错误", "输入的验证码错误，请重新输入", "确定");
                                                    break;
                                                }
                                                case -2: {
                                                    myProgressDialog.dismiss();
                                                    resetCodeInput();

                                                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "验证码超时", "输入的验证码已失效，请重新获取", "确定");
                                                    break;
                                                }
                                                case -3: {//被冻结
                                                    myProgressDialog.dismiss();
                                                    resetCodeInput();

                                                    // The account code from the reply goes into the
                                                    // unfreeze page link opened by the left button.
                                                    final String uCode = json.getString("code");
                                                    ChoiceDialog dialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                                                        @Override
                                                        public boolean onLeftClick(String content) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(getActivity(), BrowserActivity.class);
                                                            intent.putExtra("frompage", "hyperlink");
                                                            intent.putExtra("url", "https://www.library-service.example/apply/apply.aspx?usercode=" + Uri.encode(uCode));
                                                            startActivity(intent);
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onCentreClick() {
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onRightClick(String content) {
                                                            return false;
                                                        }
                                                    });
                                                    dialog.setTitle("操作提示");
                                                    dialog.setContentText1("你的账号已被冻结，如有疑问请联系客服处理");
                                                    dialog.setLeftText("申请解冻").setTextColor(0xff000000);
                                                    dialog.setRightText("确定").setTextColor(0xff11d16d);
                                                    // The code panel closes only when this dialog is
                                                    // dismissed, so it stays behind the dialog while the
                                                    // dialog is open.
                                                    dialog.setOnDismissListener(dialog1 -> hideCodeLayout());
                                                    dialog.show();
                                                    break;
                                                }
                                                case -4: {
                                                    myProgressDialog.dismiss();
                                                    resetCodeInput();
                                                    // A missing or malformed phone means the code panel
                                                    // is closed at once, sending the user back to the
                                                    // phone field.
                                                    hideCodeLayout();

                                                    ShowTiShi("请填写手机号", 3000);
                                                    break;
                                                }
                                                case -5: {
                                                    myProgressDialog.dismiss();
                                                    resetCodeInput();
                                                    hideCodeLayout();

                                                    ShowTiShi("手机号格式不正确", 3000);
                                                    break;
                                                }
                                                case -6: {
                                                    myProgressDialog.dismiss();
                                                    resetCodeInput();

                                                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "当前账号已经注销", "我知道了")
                                                            .setOnDismissListener(dialog1 -> hideCodeLayout());
                                                    break;
                                                }
                                                case -100: {
                                                    myProgressDialog.dismiss();
                                                    resetCodeInput();
                                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                    break;
                                                }
                                                case 10001: {
                                                    myProgressDialog.dismiss();
                                                    resetCodeInput();

                                                    // The server message is URL-encoded and is decoded
                                                    // before it is shown.
                                                    String smsg = Uri.decode(json.getString("message"));
                                                    ShowTiShi(smsg, 3000);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            // Any JSON error while handling the reply ends here
                                            // and is shown as the network-error tip.
                                            ex.printStackTrace();

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        resetCodeInput();
                                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                        myProgressDialog.dismiss();
                                                    } catch (Exception exx) {
                                                        exx.printStackTrace();
                                                    }
                                                }
                                            });

                                        }
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            resetCodeInput();
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            myProgressDialog.dismiss();
                                        } catch (Exception exx) {
                                            exx.printStackTrace();
                                        }
                                    }
                                });

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        resetCodeInput();
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        myProgressDialog.dismiss();
                                    } catch (Exception exx) {
                                        exx.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });

            } else {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                resetCodeInput();
            }
        } catch (Exception e) {
            // Exceptions thrown before the background task starts are only logged, and no tip is
            // shown.
            e.printStackTrace();
        }
    }
}
