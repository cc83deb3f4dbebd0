package com.obvetro.client.activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.WapLoginModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.OneKeyLoginUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SyncMyFolderUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is the login screen. It restores the most recent login method, handles one-key token login,
 * and shows sign-out notices passed in by the caller.
 */
public class LoginBack extends ActivityBase implements ClipboardManager.OnPrimaryClipChangedListener {
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.iv_phone_delete)
    ImageView ivPhoneDelete;
    @BindView(R.id.iv_username_delete)
    ImageView ivUsernameDelete;

    @BindView(R.id.tv_recent_name)
    TextView tvRecentName;
    @BindView(R.id.tv_recent_phone)
    TextView tvRecentPhone;
    String fromPage;
    String name;
    EditText  etUsername;

    String userCode;
    String userID;
    UserInfoModel userInfoModel;
    private UserInfoController userInfoController;
    private WapLoginModel wapLoginModel;

    private boolean isAddAccount;

    @BindView(R.id.ll_recent)
    LinearLayout llRecent;
    @BindView(R.id.iv_wap_three_login_recent)
    ImageView ivWapThreeLoginRecent;
    @BindView(R.id.tv_login_recent)
    TextView tvLoginRecent;
    @BindView(R.id.ll_common)
    LinearLayout llCommon;


    private OneKeyLoginUtil oneKeyLoginUtil;

    /**
     * Sends the one-key token to the server on a pool thread, then handles the returned status on
     * the UI thread. Each outcome closes the one-key page and makes flContent visible again.
     */
    private void loginByOneKeyToken(String token) {
        try {
            if (!NetworkManager.isConnection()) {
                showToast("当前网络异常，请稍后重试");
                return;
            }
            // An empty token returns silently. No progress screen has been launched yet, so there
            // is nothing to dismiss.
            if (TextUtils.isEmpty(token)) {
                return;
            }
            // The progress screen is launched before the request starts. Every branch below that
            // ends the attempt dismisses it.
            MyProgressActivity.launch(getActivity(), MyProgressActivity.STATE.loading, "正在登录", "登录失败", "登录成功");
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String str = null;
                        str = RequestServerUtil.GetDataString("/ajax/user.ashx?" + CommClass.urlparam + "&op=mobileloginByali&pushapp=1",
                                "token=" + Uri.encode(token), false);
                        // An empty body or the literal "-2000" is treated as a network failure
                        // rather than as JSON. Both are checked before parsing, so they never
                        // reach the status switch.
                        if (TextUtils.isEmpty(str) || str.equals("-2000")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        oneKeyLoginUtil.quitLoginPage();
                                        flContent.setVisibility(View.VISIBLE);
                                        showToast("当前网络异常，请稍后重试");
                                        MyProgressActivity.dismiss(getActivity(), 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            return;
                        }
                        JSONObject json = new JSONObject(str);
                        // getInt throws if "status" is missing. That is handled by the outer
                        // catch, which shows the network-error toast.
                        int status = json.getInt("status");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    switch (status) {
                                        case 1:
                                            oneKeyLoginUtil.quitLoginPage();
                                            flContent.setVisibility(View.VISIBLE);
                                            if (isAddAccount) {
                                                MyProgressActivity.dismiss(getActivity(), 0);
                                                JSONArray userArr = json.getJSONArray("NAItem");
                                                // In add-account mode only the first NAItem entry is
                                                // used. The progress screen is dismissed at once
                                                // instead of showing a success state.
                                                UserInfoModel userInfoModel = UserInfoController.getUserInfoModel(((JSONObject) userArr.get(0)));
                                                addAccount(userInfoModel, 10, null);
                                            } else {
                                                int usertype = json.getInt("usertype");
                                                // usertype 1 means the account was just created, so
                                                // the success screen shows the registration text.
                                                // Any other value shows the login text. In both
                                                // cases the screen closes after 2000 ms.
                                                if (usertype == 1) {
                                                    MyProgressActivity.launch(getActivity(), MyProgressActivity.STATE.success, "正在登录", "注册失败", "注册成功");
                                                } else {
                                                    MyProgressActivity.launch(getActivity(), MyProgressActivity.STATE.success, "正在登录", "登录失败", "登录成功");
                                                }
                                                MyProgressActivity.dismiss(getActivity(), 2000);
                                                userCode = json.getString("code");
                                                userID = json.getString("UID");
                                                // syslogid arrives as a string and is parsed to an
                                                // int here. A non-numeric value throws, which the
                                                // catch below turns into the generic network-error
                                                // toast, so nothing after this line runs.
                                                iSysLogIDServer = Integer.parseInt(json.getString("syslogid"));
                                                JSONArray userArr = json.getJSONArray("NAItem");
                                                userInfoModel = UserInfoController.getUserInfoModel(((JSONObject) userArr.get(0)));
                                                iMyLogIDServer = userInfoModel.getMyClassLogID();
                                                sh.WriteItem("usercode", userCode);
                                                sh.WriteItem("userid", userID);
                                                sh.WriteItem("username", name);
                                                // These two values are read back by
                                                // checkLastThirdLogin on the next visit. LoginType
                                                // "10" restores the saved phone number, and
                                                // LoginMode "3" becomes loginMode.
                                                sh.WriteItem("LoginType", "10");
                                                sh.WriteItem("LoginMode", "3");
                                                MLog.i("userID", "用户登录：" + userID);
                                                cache = SQLiteCacheStatic.GetSQLiteHelper();
                                                // The user ID must be set before CreateTableByLogin,
                                                // because the per-user tables are suffixed with the
                                                // user ID (for example "CategoryMyLibrary_" + userID
                                                // below).
                                                cache.SetUserID(userID);
                                                cache.CreateTableByLogin();//创建用户ID对应的表
                                                checkAccountList(userInfoModel, 4, null);//添加登录账号
                                                MyApplication.executeInThreadPool(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // This request is fire-and-forget on its own pool
                                                        // thread, and its result is not read. The device ID
                                                        // is sent with an "a_" prefix.
                                                        RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=addtokenzs", "token=" + Uri.encode("a_" + CommClass.getDeviceID(getContext())), true);
                                                    }
                                                });
                                                sh.WriteItem("refreshChatOneList_" + userID, "1");
                                                // The folder sync is skipped when fromPage contains
                                                // "mylibrary".
                                                if (fromPage.indexOf("mylibrary") == -1) {
                                                    SyncMyFolderUtil syncMyFolderUtil = new SyncMyFolderUtil();
                                                    syncMyFolderUtil.SyncMyFolder(userID);
                                                }
                                                // These calls add columns that older cache tables
                                                // may lack, both to the shared CacheMyLibrary table
                                                // and to the per-user tables created above.
                                                cache.AddColumnOfCacheMyLibrary();
                                                cache.AddField("CacheMyLibrary", "DownLoadDate");
                                                cache.AddField("CategoryMyLibrary_" + userID, "Isdefault");
                                                cache.AddField("CategoryMyLibrary_" + userID, "Islocked");
                                                cache.AddField("CategoryMyLibrary_" + userID, "IsVisible");
                                                cache.AddField("CategoryMyLibrary_" + userID, "IsHaveChildren");
                                                cache.AddField("ArticleCacheMyLibrary_" + userID, "SourceName");
                                                cache.AddField("CacheMyLibrary_" + userID, "SourceName");
                                                cache.DeleteHelpArt();
                                                dealLoginSuccessReturnPage();
                                            }
                                            break;
                                        // Codes 10001, -1 and -100 all show the same toast asking
                                        // the user to switch login method. Any status not listed
                                        // here leaves the screen unchanged.
                                        case 10001:
                                            showToast("登录失败，切换其他登录方式");
                                            oneKeyLoginUtil.quitLoginPage();
                                            flContent.setVisibility(View.VISIBLE);
                                            MyProgressActivity.dismiss(getActivity(), 0);
                                            break;
                                        case -1:
                                            MyProgressActivity.dismiss(getActivity(), 0);
                                            showToast("登录失败，切换其他登录方式");
                                            oneKeyLoginUtil.quitLoginPage();
                                            flContent.setVisibility(View.VISIBLE);
                                            break;
                                        case -2:
                                            oneKeyLoginUtil.quitLoginPage();
                                            flContent.setVisibility(View.VISIBLE);
                                            MyProgressActivity.dismiss(getActivity(), 0);
                                            String uCode=json.getString("code");
                                            ChoiceDialog dialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                                                @Override
                                                public boolean onLeftClick(String content) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(getActivity(), BrowserActivity.class);
                                                    intent.putExtra("frompage", "hyperlink");
                                                    // The code is URI-encoded so it stays a single query
                                                    // parameter value.
                                                    intent.putExtra("url", "https://www.portal.example/apply/apply.aspx?usercode=" + Uri.encode(uCode));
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
                                            dialog.setContentText1( "你的账号已被冻结，如有疑问请联系客服处理");
                                            // setTextColor takes an ARGB int. -16777216 is
                                            // 0xFF000000, opaque black. -15609491 is 0xFF11D16D,
                                            // also fully opaque.
                                            dialog.setLeftText("申请解冻").setTextColor(-16777216);
                                            dialog.setRightText("确定").setTextColor(-15609491);
                                            // Whichever button closes the dialog, dismissing it
                                            // calls hideCodeLayout.
                                            dialog.setOnDismissListener(dialog1 -> hideCodeLayout());
                                            dialog.show();
                                            break;
                                        case -3:
                                            oneKeyLoginUtil.quitLoginPage();
                                            flContent.setVisibility(View.VISIBLE);
                                            MyProgressActivity.dismiss(getActivity(), 0);
                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "当前账号已经注销", "我知道了").setOnDismissListener(dialog1 -> hideCodeLayout());
                                            break;
                                        case -100:
                                            showToast("登录失败，切换其他登录方式");
                                            oneKeyLoginUtil.quitLoginPage();
                                            flContent.setVisibility(View.VISIBLE);
                                            MyProgressActivity.dismiss(getActivity(), 0);
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // This is already on the UI thread, so runOnUiThread runs the
                                    // cleanup immediately rather than queueing it. Any failure
                                    // while handling a status, such as a missing "code", "UID" or
                                    // "NAItem" key, ends with the page closed and a network-error
                                    // toast.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                oneKeyLoginUtil.quitLoginPage();
                                                flContent.setVisibility(View.VISIBLE);
                                                showToast("当前网络异常，请稍后重试");
                                                MyProgressActivity.dismiss(getActivity(), 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    oneKeyLoginUtil.quitLoginPage();
                                    flContent.setVisibility(View.VISIBLE);
                                    showToast("当前网络异常，请稍后重试");
                                    MyProgressActivity.dismiss(getActivity(), 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both IDs stay -1 until a successful one-key login fills them from the response.
     */
    private int iSysLogIDServer = -1;
    private int iMyLogIDServer= -1;
    private int loginMode = 0;
    private boolean isBindThree;

    private void checkLastThirdLogin() {
        try {
            // Recent-login hints are only restored for a normal login. They are skipped when a wap
            // login model is present or when an account is being added. In the wap case, loginMode
            // keeps its current value.
            if (wapLoginModel == null && !isAddAccount) {
                String loginType = sh.ReadItem("LoginType");
                if (!TextUtils.isEmpty(loginType)) {
                    if (loginType.equals("0")) {
                        // The username is prefilled from the name field, not from a stored item.
                        // The "recent" tag stays visible only while the text equals that exact
                        // value.
                        String fName = name;
                        etUsername.setText(fName);
                        etUsername.requestFocus();
                        etUsername.setSelection(etUsername.getText().length());
                        tvRecentName.setVisibility(View.VISIBLE);

                        etUsername.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (TextUtils.equals(fName, s.toString())) {
                                    tvRecentName.setVisibility(View.VISIBLE);
                                } else {
                                    tvRecentName.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        // For the third-party types "1", "2" and "4", a single "recent" button is
                        // shown and the common login row is hidden. The button is wired to the
                        // matching login call.
                        if ("1".equals(loginType)) {
                            ivWapThreeLoginRecent.setImageResource(R.drawable.third_party_qq);
                            llRecent.setVisibility(View.VISIBLE);
                            tvLoginRecent.setOnClickListener(view -> qqLogin());
                            llCommon.setVisibility(View.GONE);
                        } else if ("2".equals(loginType)) {
                            ivWapThreeLoginRecent.setImageResource(R.drawable.third_party_sina);
                            llRecent.setVisibility(View.VISIBLE);
                            tvLoginRecent.setOnClickListener(view -> sinaLogin());
                            llCommon.setVisibility(View.GONE);
                        } else if ("4".equals(loginType)) {
                            ivWapThreeLoginRecent.setImageResource(R.drawable.third_party_weixin);
                            llRecent.setVisibility(View.VISIBLE);
                            tvLoginRecent.setOnClickListener(view -> weixinLogin());
                            llCommon.setVisibility(View.GONE);
                        } else if ("10".equals(loginType)) {
                            // For type "10", the phone is prefilled only when a saved LoginPhone
                            // exists. The "recent" tag tracks whether the text still equals that
                            // saved number.
                            String fPhone = sh.ReadItem("LoginPhone");
                            if (!TextUtils.isEmpty(fPhone)) {
                                etPhone.setText(fPhone);
                                etUsername.requestFocus();
                                etPhone.setSelection(etPhone.getText().length());
                                tvRecentPhone.setVisibility(View.VISIBLE);

                                etPhone.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        if (TextUtils.equals(fPhone, s.toString())) {
                                            tvRecentPhone.setVisibility(View.VISIBLE);
                                        } else {
                                            tvRecentPhone.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

                String localMode = sh.ReadItem("LoginMode");
                // A missing LoginMode defaults to 3. A non-numeric value throws and is caught,
                // leaving loginMode unchanged (0 on first use).
                if (TextUtils.isEmpty(localMode)) {
                    loginMode = 3;
                } else {
                    loginMode = Integer.parseInt(localMode);
                }
            }else if(isAddAccount){
                // Adding an account always uses mode 3, whatever was stored.
                loginMode = 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateInputDeleteBtn() {
        try {
            // The phone value is checked with spaces stripped, so a phone field holding only
            // spaces hides its delete button. The username value is not stripped. Both delete
            // buttons can only show when there is no wap login model, or when binding a
            // third-party account, or when loginMode is 2.
            if (!TextUtils.isEmpty(etPhone.getText().toString().replace(" ","")) && (wapLoginModel ==null || isBindThree || loginMode==2)) {
                ivPhoneDelete.setVisibility(View.VISIBLE);
            } else {
                ivPhoneDelete.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(etUsername.getText().toString()) && (wapLoginModel ==null || isBindThree || loginMode==2)) {
                ivUsernameDelete.setVisibility(View.VISIBLE);
            } else {
                ivUsernameDelete.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginWarning() {
        // Notices are shown only when the page extra is "mylibrary". type 1 means signed in
        // elsewhere, 2 means the password was changed, 3 means the account is frozen and 4 means
        // the account was cancelled. Any other type shows nothing.
        if ("mylibrary".equals(getIntent().getStringExtra("page"))) {
            int type = getIntent().getIntExtra("type", 0);
            if (type == 1) {
                ChoiceActivity.singleButton(getActivity(), "下线通知", "你的账号在其他地方登录，如果这不是你的操作，则密码可能已泄露，建议修改密码", "确定");
            } else if (type == 2) {
                ChoiceActivity.singleButton(getActivity(), "下线通知", "你的密码已修改，请重新登录", "确定");
            } else if (type == 3) {
                String code = getIntent().getStringExtra("userCode");
                ChoiceActivity.doubleButton(getActivity(), "操作提示", "你的账号已被冻结，如有疑问请联系客服处理", "申请解冻", "确定", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        // resultCode 1 opens the unfreeze request page for the code passed in the
                        // Intent.
                        if (resultCode == 1) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), BrowserActivity.class);
                            intent.putExtra("frompage", "hyperlink");
                            intent.putExtra("url", "https://www.portal.example/apply/apply.aspx?usercode=" + Uri.encode(code));
                            startActivity(intent);
                        }
                    }
                });
            } else if (type == 4) {
                ChoiceActivity.singleButton(getActivity(), "操作提示", "当前账号已经注销", "我知道了");
            }
            // The extra is reset to -1 after showing the notice. Because getIntent returns the
            // same Intent each time, this keeps the notice from appearing again when this method
            // runs later in the same activity.
            getIntent().putExtra("type", -1);
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        // The argument is ignored and "0" is always passed up, so this screen always uses the
        // day-mode resources.
        super.setResourceByIsNightMode("0");
    }

}
