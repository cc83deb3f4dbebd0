package com.obvetro.client.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.obvetro.client.util.UmAuthorizeUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CustomKeyboard;
import com.obvetro.client.widget.MyKeyboardView;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginBack extends ActivityBase implements ClipboardManager.OnPrimaryClipChangedListener {
    private static final String TAG = "LoginBack";
    private int iSnsTypePar = 0;
    private String namePar = "";
    private String strUnionIDPar = "";
    private String snsbindinfoPar = "";
    private String smallphotoPar = "";
    private String photoPar = "";
    private int loginMode = 0;
    private int lastLoginMode = -1;
    private int iSysLogIDServer = -1;
    private int iMyLogIDServer = -1;
    String userCode;
    String name;
    RelativeLayout frameLayout;
    HashMap<String, String> mapSnsUserInfo;
    String userID;
    UserInfoModel userInfoModel;
    String strBubble_mylibrary_UserPhoto;
    String strCategoryID;
    UMShareAPI mShareAPI;
    private OneKeyLoginUtil oneKeyLoginUtil;
    private WapLoginModel wapLoginModel;
    private String msgID;
    private int iChooseCountry = 0;
    private boolean isAddAccount = false;
    private FrameLayout flPrivacySelector;
    private LinearLayout llPrivacy;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, success or failure, first clears the loading overlay and progress
            // dialog, so no branch below has to do it.
            if (layout_rel_loading != null) {
                layout_rel_loading.setVisibility(View.GONE);
            }
            hideProgressDialog();
            switch (msg.what) {
                case 1://登录
                    try {
                        //记录登录用户
                        sh.WriteItem("usercode", userCode);
                        sh.WriteItem("userid", userID);
                        sh.WriteItem("username", name);

                        //记录app登录
                        sh.WriteItem("refreshChatOneList_" + userID, "1");

                        // fromPage must be non-null here: a NullPointerException would be
                        // swallowed by the catch below and skip the cache setup and
                        // dealLoginSuccessReturnPage. Folder sync runs only when the caller's page
                        // name does not contain "mylibrary".
                        if (fromPage.indexOf("mylibrary") == -1) {
                            new SyncMyFolderUtil().SyncMyFolder(userID);
                        }

                        if (cache == null) {
                            cache = SQLiteCacheStatic.GetSQLiteHelper();
                        }
                        // The user ID must be set before the per-user columns are added, because
                        // the table names below are built from the same userID.
                        cache.SetUserID(userID);
                        cache.AddColumnOfCacheMyLibrary();
                        cache.AddField("CacheMyLibrary", "DownLoadDate");
                        cache.AddField("CategoryMyLibrary_" + userID, "Isdefault");
                        cache.AddField("CategoryMyLibrary_" + userID, "Islocked");
                        cache.AddField("CategoryMyLibrary_" + userID, "IsVisible");
                        cache.AddField("CategoryMyLibrary_" + userID, "IsHaveChildren");
                        cache.AddField("ArticleCacheMyLibrary_" + userID, "SourceName");
                        cache.AddField("CacheMyLibrary_" + userID, "SourceName");

                        cache.DeleteHelpArt();

                        // Any exception in the cache steps above lands in the catch and skips this
                        // call, so the page is not left after a failed setup.
                        dealLoginSuccessReturnPage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    showToast("登录失败,账号或密码错误");
                    break;
                case 3:
                    showToast("当前网络异常，请稍后重试");
                    break;
                case 4://冻结账号
                    // Sender must pass the user code as a String. It is URL-encoded because it
                    // goes into the query string of the unfreeze page.
                    final String code = (String) msg.obj;
                    ChoiceDialog dialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {

                        @Override
                        public boolean onRightClick(String content) {
                            return false;
                        }

                        @Override
                        public boolean onLeftClick(String content) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), BrowserActivity.class);
                            intent.putExtra("frompage", "hyperlink");
                            intent.putExtra("url", "https://www.library.example/apply/apply.aspx?" + "usercode=" + Uri.encode(code));
                            startActivity(intent);
                            return false;
                        }

                        @Override
                        public boolean onCentreClick() {
                            return false;
                        }
                    });
                    dialog.setTitle("操作提示");
                    dialog.setContentText1("你的账号已被冻结，如有疑问请联系客服处理");
                    dialog.setLeftText("申请解冻").setTextColor(Color.BLACK);
                    dialog.setRightText("确定").setTextColor(0xFF11D16D);
                    dialog.show();

                    break;
                case 5:
                    // frameLayout must already be bound when message 5 arrives, or this throws and
                    // nothing is caught.
                    frameLayout.setVisibility(View.VISIBLE);
                    handlerTiShi.sendEmptyMessage(1);
                    break;
                case 6:
                    String type = String.valueOf(msg.obj);
                    Intent intent = new Intent(LoginBack.this, TreePartyRename.class);
                    intent.putExtra("fromp", "loginback");
                    intent.putExtra("snstype", String.valueOf(iSnsTypePar));
                    intent.putExtra("UnionID", strUnionIDPar);
                    intent.putExtra("name", namePar);
                    intent.putExtra("snsbindinfo", snsbindinfoPar);
                    intent.putExtra("smallphoto", smallphotoPar);
                    intent.putExtra("photo", photoPar);
                    intent.putExtra("regid", strRegid);
                    startActivity(intent);
                    break;
                case 7:
                    showToast("App暂不支持微信注册,请到PC端使用微信注册后再使用微信登录");
                    break;
                case 8:
                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示",
                            "当前账号已经注销", "我知道了");
                    break;
            }
        }
    };
    public Handler handlerSnsResigterSuc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1) {
                    String result = msg.obj.toString();
                    // Only statuses "1" and "3" log the user in. Any other status, or an empty
                    // reply, is dropped without a message to the user.
                    if (result != null && !result.equals("")) {
                        JSONObject js = new JSONObject(result);
                        String status = js.getString("status");
                        if (status.equals("1") || status.equals("3")) {
                            userInfoModel = new UserInfoModel();
                            userCode = js.getString("code");
                            userID = js.getString("UID");
                            // A non-numeric syslogid throws here and the catch below aborts the
                            // login before anything is stored.
                            iSysLogIDServer = Integer.parseInt(js.getString("syslogid"));

                            JSONArray NAItem = js.getJSONArray("NAItem");

                            // Requires at least one NAItem entry. An empty array throws and aborts
                            // the login the same way.
                            userInfoModel = UserInfoController.getUserInfoModel((JSONObject) NAItem.get(0));
                            iMyLogIDServer = userInfoModel.getMyClassLogID();
                            String nickname = userInfoModel.getNickName();

                            name = nickname;


                            sh.WriteItem("usercode", userCode);
                            sh.WriteItem("userid", userID);
                            sh.WriteItem("username", name);
                            Message messages = new Message();
                            messages.what = 1;
                            MLog.i("userID", "用户登录：" + userID);
                            cache = SQLiteCacheStatic.GetSQLiteHelper();
                            // Setting the user ID before CreateTableByLogin makes the per-user
                            // tables exist before message 1 adds fields to them.
                            cache.SetUserID(userID);

                            cache.CreateTableByLogin();

                            // Both handlers are created on the same looper, so message 1 is queued
                            // and runs after this method returns. The LoginType and LoginMode
                            // writes below therefore happen before it is handled.
                            handler.sendMessage(messages);

                            //记录登录方式
                            sh.WriteItem("LoginType", String.valueOf(iSnsType));
                            sh.WriteItem("LoginMode", "1");
                            // The token upload is a network call, so it runs on the pool rather
                            // than the UI thread. Its result is not checked.
                            MyApplication.executeInThreadPool(new Runnable() {

                                @Override
                                public void run() {
                                    String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=addtokenzs";
                                    String data = "token=" + Uri.encode("a_" + CommClass.getDeviceID(getContext()));
                                    RequestServerUtil.GetDataString(url, data, true);
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    String cFrom;
    String fromPage;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_wap_tip)
    TextView tvWapTip;
    @BindView(R.id.iv_wap_three_login)
    ImageView ivWapThreeLogin;
    @BindView(R.id.ll_wap_three_login)
    LinearLayout llWapThreeLogin;
    @BindView(R.id.iv_wap_three_login_recent)
    ImageView ivWapThreeLoginRecent;
    @BindView(R.id.tv_switch_login_mode_recent)
    TextView tvSwitchLoginModeRecent;
    @BindView(R.id.tv_login_recent)
    TextView tvLoginRecent;
    @BindView(R.id.tv_recent_name)
    TextView tvRecentName;
    @BindView(R.id.tv_recent_phone)
    TextView tvRecentPhone;
    @BindView(R.id.ll_recent)
    LinearLayout llRecent;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.btn_three_register)
    LinearLayout btnThreeRegister;
    @BindView(R.id.btn_three_bind)
    LinearLayout btnThreeBind;
    @BindView(R.id.ll_three)
    LinearLayout llThree;
    @BindView(R.id.ll_three_choose)
    LinearLayout llThreeChoose;
    EditText etPassword;
    TextView txtLoginTip;
    EditText etUsername;
    Button btnOpen;
    Button btnClose;
    String strRegid = "";
    TextView tvFindPassword;
    ScrollView scrollViewLogin;
    Runnable qqIfAgree = () -> {
        try {
            if (NetworkManager.isConnection()) {
                // Third-party buttons are disabled before authorization starts, so repeated taps
                // cannot start a second request.
                setImgTreePartyClickable(false);
                // The QQ keys must be registered with the share SDK before doAuthorize is called
                // for QQ.
                PlatformConfig.setQQZone(getString(R.string.appid_qq_login), getString(R.string.appkey_qq_login));
                this.umAuthorizeUtil.doAuthorize(SHARE_MEDIA.QQ);
            } else {
                ShowTiShi("当前网络异常，请稍后重试", 3000, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };
    Runnable sinaIfAgree = () -> {
        try {
            if (NetworkManager.isConnection()) {
                setImgTreePartyClickable(false);
                this.umAuthorizeUtil.doAuthorize(SHARE_MEDIA.SINA);
            } else {
                ShowTiShi("当前网络异常，请稍后重试", 3000, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };
    private Runnable weixinIfAgree = () -> {
        try {
            // Checks for the WeChat package first, so a missing client gives its own message
            // instead of a failed authorization.
            if (CommClass.IsInstalledAPK("com.tencent.mm")) {
                if (NetworkManager.isConnection()) {
                    setImgTreePartyClickable(false);
                    this.umAuthorizeUtil.doAuthorize(SHARE_MEDIA.WEIXIN);
                } else {
                    showToast("当前网络异常，请稍后重试");
                }
            } else {
                showToast("没有安装微信客户端");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };
    Handler handlerShowChooseCountry = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {

                // The bound is checked against Final_CountryNames but the code reads
                // Final_CountryNo, which relies on both arrays having the same length.
                if (iChooseCountry >= 0 && iChooseCountry < CommClass.Final_CountryNames.length) {
                    tvAreaCode.setText("+" + CommClass.Final_CountryNo[iChooseCountry]);
                }

            }

        }

    };
    String WebCutClosedByUse;
    ImageView imgTreePartySina;
    ImageView imgTreePartyWeiXin;
    ImageView imgTreePartyQQ;
    @BindView(R.id.layoutTreeParty)
    RelativeLayout layoutTreeParty;
    UmAuthorizeUtil umAuthorizeUtil;
    private CountDownTimer countDownTimer;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    public Handler handlerVerify = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (layout_rel_loading != null) {
                    layout_rel_loading.setVisibility(View.GONE);
                }
                // The button is enabled again for every result, so a failed send can be retried.
                btnOpen.setEnabled(true);
                switch (msg.what) {
                    case 1: {
                        ShowTiShi("发送成功！", 3000, false);
                        Intent intent = new Intent();
                        intent.putExtra("page", "LoginBack");
                        // On success the sender must pass the email address as a String in
                        // msg.obj.
                        intent.putExtra("email", (String) msg.obj);
                        intent.setClass(LoginBack.this, SendEmialInfo.class);
                        startActivity(intent);
                        break;
                    }
                    // The codes -1, -100, -1000 and -2000 all show the same network message. Any
                    // other code only clears the overlay and enables the button.
                    case -1:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, false);
                        break;
                    case -1000:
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
    @BindView(R.id.ll_common)
    LinearLayout llCommon;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.iv_phone_delete)
    ImageView ivPhoneDelete;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.ll_input_phone_mode)
    LinearLayout llInputPhoneMode;
    @BindView(R.id.ll_input_password_mode)
    LinearLayout llInputPasswordMode;
    @BindView(R.id.et_mobile_code)
    EditText etMobileCode;
    @BindView(R.id.fl_code)
    FrameLayout flCode;
    @BindView(R.id.tv_code_tip)
    TextView tvCodeTip;
    @BindView(R.id.tv_switch_login_mode)
    TextView tvSwitchLoginMode;
    @BindView(R.id.ll_nickname)
    LinearLayout llNickname;
    @BindView(R.id.iv_username_delete)
    ImageView ivUsernameDelete;
    @BindView(R.id.iv_password_show)
    ImageView ivPasswordShow;
    @BindView(R.id.tv_register_tip)
    TextView tvRegisterTip;
    private Button btnLogin;
    private CustomKeyboard customKeyboard;
    private MyKeyboardView myKeyboardView;
    private boolean isBindThree;
    private ClipboardManager cm;
    @BindView(R.id.tv_clipboard_code)
    TextView tvClipboardCode;
    @BindView(R.id.tv_switch_register_mode_2)
    TextView tvSwitchRegisterMode2;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.tv_area_code)
    TextView tvAreaCode;

    @BindView(R.id.ivPrivacyTip)
    ImageView ivPrivacyTip;
    @BindView(R.id.llPrivacyTip)
    LinearLayout llPrivacyTip;
    private final int Request_Code = 10001;

    /**
     * Holds the most recently created instance; it is null until the first onCreate runs.
     */
    static LoginBack currLoginBack;

    private UserInfoController userInfoController;

    private int iSnsType;

    /**
     * Returns whichever instance ran onCreate last, or null if none has.
     */
    static public LoginBack getCurrInstance() {
        return currLoginBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            overridePendingTransition(R.anim.slide_in_from_bottom,
                    R.anim.notmove);

            // Set before initView and initData so that code reached from them can already find
            // this instance through getCurrInstance.
            currLoginBack = this;
            initView();
            initData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
