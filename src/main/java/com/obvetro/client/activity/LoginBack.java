/*
 * Signs a user in by phone number and SMS code, by username and password hashed with
 * StringUtil.md5Encrypt, by a one-key token from OneKeyLoginUtil, or by QQ, Sina or WeChat
 * authorization through UmAuthorizeUtil, which can also bind that identity to an existing account.
 * Server calls run on MyApplication's thread pool and come back through runOnUiThread or the
 * message codes of handler. A normal success writes usercode, userid, username, LoginType and
 * LoginMode through sh, creates per-user cache tables, updates the account list and ends in
 * dealLoginSuccessReturnPage; with isAddAccount set, the routes call addAccount instead. loginMode
 * selects the panel that updateLoginMode draws.
 */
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
import android.content.Context;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.obvetro.client.util.AddSpaceTextWatcher;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import java.lang.reflect.Method;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import com.obvetro.client.controller.MultipleAccountsController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MultipleAccountsModel;
import com.obvetro.client.util.StringUtil;
import java.net.URLEncoder;
import org.greenrobot.eventbus.EventBus;
import com.obvetro.client.widget.MyProgressDialog;
import android.os.Parcelable;
import com.obvetro.client.activity.util.DownloadDocumentManager;
import com.obvetro.client.activity.util.DownloadEpubManager;
import com.obvetro.client.activity.util.DownloadTrialEpubUtil;
import com.obvetro.client.controller.CrawLingFinishController;
import com.obvetro.client.controller.MyMessageController;
import com.obvetro.client.push.util.UploadTokenUtil;
import com.obvetro.client.service.Doc360Service;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.CircleDataLoadUtil;
import com.obvetro.client.util.ClassSynchronizeUtil;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.AnimationUtil;
import android.app.Dialog;
import android.content.ClipData;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import androidx.appcompat.widget.AppCompatImageView;
import com.obvetro.client.util.ClickStatUtil;

// Binding a third-party account to the user, either by username and password or by phone
// number and verification code.
// Members used here and declared elsewhere in this class:
//   private void addAccount(UserInfoModel userInfoModel, int loginType, String unionID)
//   private void checkAccountList(UserInfoModel userInfoModel, int loginType, String unionID)
//   private void HidKeyBoard(boolean hidkeyboard)
//   public void hideCodeLayout()
//   private void resetCodeInput()
/**
 * This is the login screen. It restores the most recent login method, handles one-key token login,
 * and shows sign-out notices passed in by the caller.
 *
 * Login, registration and third-party binding screen; which panel shows is driven by loginMode,
 * with one-key login as mode 3.
 *
 * 登录
 *
 * Watches the system clipboard so a six-digit code copied from another app can be offered for
 * one-tap entry in the code field.
 */
public class LoginBack extends ActivityBase implements ClipboardManager.OnPrimaryClipChangedListener {
    private static final String TAG = "LoginBack";
    /**
     * Filled only by loginUserByTreeParty when snslogin answers status 2, then read by handler
     * case 6, which forwards all six values, together with strRegid, as extras to TreePartyRename.
     * snsbindinfoPar and smallphotoPar already hold URL-encoded text when they are stored, so they
     * are passed on as they are.
     */
    private int iSnsTypePar = 0;
    private String namePar = "";
    private String strUnionIDPar = "";
    private String snsbindinfoPar = "";
    private String smallphotoPar = "";
    private String photoPar = "";
    private int loginMode = 0;  // 0:手机号输入; 1:账号密码输入; 2:注册; 3:一键登录
    /**
     * Previous value of loginMode, updated 50 ms after each updateLoginMode call once the page
     * statistic has been sent; getStatCodeByLoginMode maps the starting -1 to getStatCode(), so
     * the first page report names a19-p0 as the page the user came from.
     */
    private int lastLoginMode = -1;  // 与 loginMode 配套 默认-1
    /**
     * Both IDs stay -1 until a successful one-key login fills them from the response.
     *
     * Both stay -1 until a successful login that is not an add-account login assigns them from the
     * server reply.
     */
    private int iSysLogIDServer = -1;
    /**
     * dealLoginSuccessReturnPage hands both IDs to ClassSynchronizeUtil.synClass, iMyLogIDServer
     * first, so every route that ends there must assign them before; a non-numeric syslogid makes
     * parseInt throw and the route stops in its catch.
     */
    private int iMyLogIDServer = -1;
    /**
     * userCode, userID and name are the signed-in identity shared by all success routes and read
     * by dealLoginSuccessReturnPage. name starts as the stored username from initData, is replaced
     * by the typed username in loginByUsername and bindThreeByUsername or by the nickname on
     * third-party success, and is what the verification overlay's btnOpen passes to send.
     */
    String userCode;
    String name;
    /**
     * Overlay found as frameVerifyEmail in initView. handler case 5 shows it, its touch listener
     * swallows every touch so the form below can't be used, btnClose or a back press hide it, and
     * btnOpen hides it and requests the verification email.
     */
    RelativeLayout frameLayout;
    /**
     * Authorization result from UmAuthorizeUtil, stored by checkThreeHasRegistered after it adds
     * the snstype key. bindThreeByUsername, bindThreeByPhone and loginUserByTreeParty read
     * authorizeStatus, nickname, figureurl, expiresin, token and snstype from it; it stays null
     * until an authorization completes.
     */
    HashMap<String, String> mapSnsUserInfo;
    String userID;
    UserInfoModel userInfoModel;
    String strBubble_mylibrary_UserPhoto;
    String strCategoryID;
    UMShareAPI mShareAPI;
    /**
     * Created only in oneKeyLoginMode and null before that; checkThreeHasRegistered checks for
     * null, while the one-key callbacks and loginByOneKeyToken rely on it because they only run
     * after it was built.
     */
    private OneKeyLoginUtil oneKeyLoginUtil;
    /**
     * Serializable extra from the starting intent. When present, checkLastThirdLogin skips its
     * restore and updateLoginMode shows the prefilled last-account layout chosen by the model's
     * login type; the register switch clears it so later redraws use the plain branches.
     */
    private WapLoginModel wapLoginModel;
    /**
     * Message ID returned with status 1 by the send-code request; loginByPhone and
     * bindThreeByPhone send it as msgid next to the typed code, so a code can only match after a
     * successful send on this screen.
     */
    private String msgID;
    /**
     * Index into CommClass.Final_CountryNo; used both to validate the phone number and to build
     * the areacode request parameter.
     *
     * Index into CommClass.Final_CountryNo. The same index picks the area code that is sent and
     * the phone format rule used by StringUtil.isPhoneOK.
     *
     * 当前选择的国家编号
     */
    private int iChooseCountry = 0;
    /**
     * Read once from the intent extra. While true, success routes build a UserInfoModel and call
     * addAccount without writing the session values or opening the library, and
     * checkLastThirdLogin starts in one-key mode.
     */
    private boolean isAddAccount = false;
    /**
     * Its selected state is the consent tick. The login button and the QQ, Sina and WeChat icons
     * run their action directly only when it is selected; otherwise showPrivacyTip asks first and
     * selects it when the user agrees.
     */
    private FrameLayout flPrivacySelector;
    private LinearLayout llPrivacy;
    /**
     * Result handler for the login routes. It is created with the activity on the main thread, so
     * handleMessage runs there. Every message first hides the loading layer and the progress
     * dialog; what then picks the outcome: 1 success, 2 wrong credentials, 3 network error, 4
     * frozen account with the user code in obj, 5 email-verification overlay, 6 third-party rename
     * page, 7 WeChat-registration notice, 8 cancelled account. Any other value, such as the 0 left
     * by an add-account success, only hides the indicators.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (layout_rel_loading != null) {
                layout_rel_loading.setVisibility(View.GONE);
            }
            hideProgressDialog();
            switch (msg.what) {
                case 1://登录
                    // Finishes a login after a route has set userCode, userID, name and
                    // userInfoModel: stores the identity, flags the chat list of this user for
                    // refresh, syncs folders, prepares the per-user cache and hands over to
                    // dealLoginSuccessReturnPage; any exception is only logged and the screen
                    // stays open.
                    try {
                        //记录登录用户
                        sh.WriteItem("usercode", userCode);
                        sh.WriteItem("userid", userID);
                        sh.WriteItem("username", name);

                        //记录app登录
                        sh.WriteItem("refreshChatOneList_" + userID, "1");

                        // Folder sync is skipped when the caller page contains mylibrary. fromPage
                        // is never null here because initData turns a missing extra into an empty
                        // string, and indexOf on an empty fromPage returns -1, so the sync runs in
                        // that case.
                        if (fromPage.indexOf("mylibrary") == -1) {
                            new SyncMyFolderUtil().SyncMyFolder(userID);
                        }

                        // Routes that reach this case through LoginUser or the bind methods have
                        // already fetched the helper; the check covers a message 1 that arrives
                        // while cache is still null.
                        if (cache == null) {
                            cache = SQLiteCacheStatic.GetSQLiteHelper();
                        }
                        cache.SetUserID(userID);
                        cache.AddColumnOfCacheMyLibrary();
                        cache.AddField("CacheMyLibrary", "DownLoadDate");
                        // Table names carry the user ID as a suffix, so for userID 123 these calls
                        // target CategoryMyLibrary_123, ArticleCacheMyLibrary_123 and
                        // CacheMyLibrary_123, while the first AddField above targets the shared
                        // CacheMyLibrary table.
                        cache.AddField("CategoryMyLibrary_" + userID, "Isdefault");
                        cache.AddField("CategoryMyLibrary_" + userID, "Islocked");
                        cache.AddField("CategoryMyLibrary_" + userID, "IsVisible");
                        cache.AddField("CategoryMyLibrary_" + userID, "IsHaveChildren");
                        cache.AddField("ArticleCacheMyLibrary_" + userID, "SourceName");
                        cache.AddField("CacheMyLibrary_" + userID, "SourceName");

                        cache.DeleteHelpArt();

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
                    // Final copy of the user code from the server reply so the dialog's anonymous
                    // listener can capture it for the appeal page.
                    final String code = (String) msg.obj;
                    ChoiceDialog dialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {

                        @Override
                        public boolean onRightClick(String content) {
                            return false;
                        }

                        @Override
                        public boolean onLeftClick(String content) {
                            // The left button, labelled to apply for unfreezing, opens
                            // BrowserActivity as a hyperlink page; Uri.encode escapes the user
                            // code so it can sit inside the query string.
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
                    // Shows the email-verification overlay; its btnOpen later calls send(name).
                    frameLayout.setVisibility(View.VISIBLE);
                    handlerTiShi.sendEmptyMessage(1);
                    break;
                case 6:
                    String type = String.valueOf(msg.obj);
                    // Starts TreePartyRename with the values loginUserByTreeParty saved when
                    // snslogin answered status 2, including strRegid from the same reply.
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
    /**
     * Public handler that finishes a third-party registration from a JSON reply in obj; only what
     * 1 is read and only status 1 or 3 counts as success. It fills the identity, creates the
     * user's tables, queues handler message 1, stores LoginType from iSnsType and LoginMode 1, and
     * registers the device token. Both handlers run on the main thread, so the LoginType and
     * LoginMode writes below finish before handler processes message 1.
     */
    public Handler handlerSnsResigterSuc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1) {
                    String result = msg.obj.toString();
                    if (result != null && !result.equals("")) {
                        JSONObject js = new JSONObject(result);
                        String status = js.getString("status");
                        if (status.equals("1") || status.equals("3")) {
                            userInfoModel = new UserInfoModel();
                            userCode = js.getString("code");
                            userID = js.getString("UID");
                            // A non-numeric syslogid throws here; the outer catch logs it and no
                            // login message is sent.
                            iSysLogIDServer = Integer.parseInt(js.getString("syslogid"));

                            JSONArray NAItem = js.getJSONArray("NAItem");

                            // The first object of NAItem holds the profile; the nickname taken
                            // from it becomes name before the identity is written.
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
                            cache.SetUserID(userID);

                            cache.CreateTableByLogin();

                            handler.sendMessage(messages);

                            //记录登录方式
                            sh.WriteItem("LoginType", String.valueOf(iSnsType));
                            sh.WriteItem("LoginMode", "1");
                            // Registers the device token on a pool thread so the login does not
                            // wait for it; the body is token= followed by the URL-encoded text a_
                            // plus the device ID.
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
    /**
     * Caller page from the page extra, turned into an empty string in initData when missing.
     * ClosePage chooses where to go from it, and the success routes skip the folder sync when it
     * contains mylibrary.
     */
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
    /**
     * These views are looked up with findViewById in initView rather than bound by ButterKnife, so
     * they are null until initView has run.
     */
    EditText etPassword;
    TextView txtLoginTip;
    EditText etUsername;
    Button btnOpen;
    Button btnClose;
    /**
     * Empty until loginUserByTreeParty reads regid from a status 2 snslogin reply; handler case 6
     * forwards it to TreePartyRename.
     */
    String strRegid = "";
    TextView tvFindPassword;
    ScrollView scrollViewLogin;
    /**
     * Runs once consent is given. It disables the three icons so a second tap can't start another
     * authorization; onResume, the authorization error and cancel callbacks, and failed
     * third-party logins enable them again. The QQ login keys are set just before authorizing, and
     * initData's listener puts the qqzone keys back after every outcome.
     */
    Runnable qqIfAgree = () -> {
        try {
            if (NetworkManager.isConnection()) {
                setImgTreePartyClickable(false);
                PlatformConfig.setQQZone(getString(R.string.appid_qq_login), getString(R.string.appkey_qq_login));
                this.umAuthorizeUtil.doAuthorize(SHARE_MEDIA.QQ);
            } else {
                ShowTiShi("当前网络异常，请稍后重试", 3000, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };
    /**
     * Same flow as qqIfAgree for Sina, without changing platform keys; with no connection it shows
     * the network tip and the icons stay enabled.
     */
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
    /**
     * WeChat authorization needs the com.tencent.mm package, so a missing app gives a toast before
     * the network is checked; the icons are disabled only when authorization actually starts.
     */
    private Runnable weixinIfAgree = () -> {
        try {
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
    /**
     * Shows the chosen area code after ChooseCountry returns; message 1 is the only one handled,
     * and an index outside the country list leaves the label unchanged.
     */
    Handler handlerShowChooseCountry = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {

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
    /**
     * Only one resend countdown is alive: startCountDown cancels the old timer before making a new
     * one, and onDestroy cancels it so no tick updates a destroyed screen.
     */
    private CountDownTimer countDownTimer;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    /**
     * Handles the reply of send. btnOpen is enabled again for every message because its click
     * disabled it. Status 1 opens SendEmialInfo with the login name from obj; -1, -100, -1000 (no
     * connection) and -2000 (failed request or parse error) show the network tip; any other status
     * only hides the loading layer.
     */
    public Handler handlerVerify = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (layout_rel_loading != null) {
                    layout_rel_loading.setVisibility(View.GONE);
                }
                btnOpen.setEnabled(true);
                switch (msg.what) {
                    case 1: {
                        ShowTiShi("发送成功！", 3000, false);
                        Intent intent = new Intent();
                        intent.putExtra("page", "LoginBack");
                        intent.putExtra("email", (String) msg.obj);
                        intent.setClass(LoginBack.this, SendEmialInfo.class);
                        startActivity(intent);
                        break;
                    }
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
    /**
     * Number pad that writes into etMobileCode; initView creates it after turning off the system
     * keyboard for that field, and resetCodeInput attaches, enables and shows it again after each
     * failed attempt.
     */
    private CustomKeyboard customKeyboard;
    private MyKeyboardView myKeyboardView;
    /**
     * Set to true only by the bind button of the third-party choice panel; from then on the login
     * button and the six-digit code completion bind the authorized identity instead of logging in.
     */
    private boolean isBindThree;  //是否是绑定三方
    /**
     * Clipboard service; initData registers this activity as its primary-clip listener and
     * onDestroy removes it, so onPrimaryClipChanged only fires while the screen exists.
     */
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
     * Static handle to the live screen returned by getCurrInstance. onCreate sets it and onDestroy
     * clears it only while it still points to this instance, so destroying an older screen does
     * not erase a newer one.
     */
    static LoginBack currLoginBack;

    private UserInfoController userInfoController;

    /**
     * Set by checkThreeHasRegistered from the authorization type, which is also put into the map
     * as snstype; success routes store it as LoginType, and checkLastThirdLogin maps 1, 2 and 4
     * back to the matching recent-login icon.
     */
    private int iSnsType;  //第3方登录类型;1:qq,2:sina,4:weixin

    /**
     * Returns null when no screen is alive.
     */
    static public LoginBack getCurrInstance() {
        return currLoginBack;
    }

    /**
     * initView must run before initData, because initData fills txtLoginTip, etPassword and other
     * views that initView binds or looks up; an exception in either is only logged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Slides in from the bottom; the finish override pairs this with the pop-bottom-out
            // exit.
            overridePendingTransition(R.anim.slide_in_from_bottom,
                    R.anim.notmove);

            currLoginBack = this;
            initView();
            initData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            setContentView(R.layout.login_back);
            ButterKnife.bind(this);
            // The label starts from country index 0 and changes only through the ChooseCountry
            // result or a wap login model.
            tvAreaCode.setText("+" + CommClass.Final_CountryNo[iChooseCountry]);

            // If dark status-bar icons can be set, the bar is painted opaque 0xFFFAFAFA; if not, a
            // semi-transparent black 0x55000000 is used instead.
            if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
                StatusBarUtil.setStatusBarColor(this, 0x55000000);
            } else {
                StatusBarUtil.setStatusBarColor(this, 0xFFFAFAFA);
            }

            frameLayout = findViewById(R.id.frameVerifyEmail);
            // Returning true consumes every touch on the overlay so taps don't reach the form
            // underneath while it is shown.
            frameLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

            btnOpen = findViewById(R.id.btnOpen);
            btnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays disabled until handlerVerify handles the reply, so repeated taps can't
                    // send two verification requests.
                    btnOpen.setEnabled(false);
                    frameLayout.setVisibility(View.GONE);
                    send(name);
                }
            });

            btnClose = findViewById(R.id.btnClose);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frameLayout.setVisibility(View.GONE);
                }
            });

            scrollViewLogin = findViewById(R.id.scrollViewLogin);
            etUsername = findViewById(R.id.tv_username);
            etPassword = findViewById(R.id.tv_password);
            tvFindPassword = findViewById(R.id.tv_find_password);
            txtLoginTip = findViewById(R.id.txtLoginTip);
            initBaseUI();
            tvFindPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(getActivity(), FindPasswordActivity.class);
                        // Passes whatever is typed in the username field so the recovery page can
                        // start from it.
                        intent.putExtra("userName", etUsername.getText().toString());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btnLogin = findViewById(R.id.btn_login);
            // The action depends on loginMode: 1 logs in or binds with username and password, 0
            // and 2 request an SMS code (the code panel then finishes the job), and 3 does nothing
            // because the one-key page has its own UI. Without consent the action is wrapped and
            // handed to showPrivacyTip, which runs it only after agreement.
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Runnable runnable = () -> {
                            try {
                                if (loginMode == 1) {
                                    if (!isBindThree) {
                                        loginByUsername();
                                    } else {
                                        bindThreeByUsername();
                                    }
                                } else if (loginMode == 0) {
                                    StatManager.INSTANCE.statClick("a19-p1-b1");
                                    onTvSendCodeClicked();
                                } else if (loginMode == 2) {
                                    StatManager.INSTANCE.statClick("a19-p1-b1");
                                    onTvSendCodeClicked();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        };
                        if (!flPrivacySelector.isSelected()) {
                            showPrivacyTip(runnable);
                        } else {
                            runnable.run();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            imgTreePartyQQ = findViewById(R.id.imgTreePartyQQ);

            imgTreePartySina = findViewById(R.id.imgTreePartySina);
            imgTreePartyWeiXin = findViewById(R.id.imgTreePartyWeiXin);
            llPrivacy = findViewById(R.id.llPrivacy);
            flPrivacySelector = findViewById(R.id.flPrivacySelector);
            // Toggles consent; this selected state is the only record of agreement the login
            // actions read.
            flPrivacySelector.setOnClickListener(v -> {
                StatManager.INSTANCE.statClick("a19-p0-b8");
                flPrivacySelector.setSelected(!flPrivacySelector.isSelected());
            });
            myKeyboardView = findViewById(R.id.myKeyboardView);
            // Every change that leaves six or more characters calls onCodeInputFinished;
            // resetCodeInput empties the field, giving length 0, so clearing never triggers it.
            etMobileCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() >= 6) {
                        onCodeInputFinished();
                    }
                }
            });
            // Calls setShowSoftInputOnFocus(false) through reflection so focusing the code field
            // doesn't open the system keyboard over the custom one; if the call fails, the error
            // is logged and setup continues.
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus",
                        new Class[]{Boolean.TYPE});
                method.setAccessible(true);
                method.invoke(etMobileCode, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Binds the custom keyboard in its VALIDATE style to the code field.
            customKeyboard = new CustomKeyboard(this, myKeyboardView, CustomKeyboard.STYLE.VALIDATE, etMobileCode);
            // Leaves the recent-login panel for the normal form in phone mode 0.
            tvSwitchLoginModeRecent.setOnClickListener(v -> {
                llRecent.setVisibility(View.GONE);
                llCommon.setVisibility(View.VISIBLE);
                loginMode = 0;
                updateLoginMode();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the code field holds six characters: in bind mode the code binds the authorized
     * identity, otherwise checkPhoneStatus decides between direct login and a confirmation.
     */
    private void onCodeInputFinished() {
        if (isBindThree) {
            bindThreeByPhone();
        } else {
            checkPhoneStatus();
        }
    }

    /**
     * Counts the click, then starts QQ authorization directly only when consent is already ticked.
     */
    @OnClick(R.id.imgTreePartyQQ)
    public void qqLogin() {
        MLog.d("LoginBack", "点击qq登录");

        StatManager.INSTANCE.statClick("a19-p0-b3");
        if (!flPrivacySelector.isSelected()) {
            showPrivacyTip(qqIfAgree);
        } else {
            qqIfAgree.run();
        }
    }

    /**
     * Same consent gate as qqLogin, for Sina.
     */
    @OnClick(R.id.imgTreePartySina)
    public void sinaLogin() {
        MLog.d("LoginBack", "点击微博登录");
        StatManager.INSTANCE.statClick("a19-p0-b4");
        if (!flPrivacySelector.isSelected()) {
            showPrivacyTip(sinaIfAgree);
        } else {
            sinaIfAgree.run();
        }
    }

    /**
     * Same consent gate as qqLogin, for WeChat.
     */
    @OnClick(R.id.imgTreePartyWeiXin)
    public void weixinLogin() {
        MLog.d("LoginBack", "点击微信登录");
        StatManager.INSTANCE.statClick("a19-p0-b2");
        if (!flPrivacySelector.isSelected()) {
            showPrivacyTip(weixinIfAgree);
        } else {
            weixinIfAgree.run();
        }
    }


    /**
     * Maps the wap model's login type to a platform: 4 QQ, 5 Sina, 6 WeChat. These numbers differ
     * from the LoginType values 1, 2 and 4 used elsewhere, and any other type does nothing.
     */
    @OnClick(R.id.imageTreeThreeParty)
    public void wapThreeLogin() {
        switch (wapLoginModel.getLoginType()) {
            case 4:
                qqLogin();
                break;
            case 5:
                sinaLogin();
                break;
            case 6:
                weixinLogin();
                break;
        }
    }

    /**
     * Reads both fields; with both filled it hides the keyboard, shows the loading layer and runs
     * LoginUser on the pool, whose result arrives through handler. An empty username is reported
     * before an empty password. The typed text also replaces name, which the verification overlay
     * later sends.
     */
    private void loginByUsername() {
        try {
            name = etUsername.getText().toString();
            final String pws = etPassword.getText().toString();
            if (!name.equals("") && !pws.equals("")) {
                HidKeyBoard(true);
                layout_rel_loading.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        LoginUser(name, pws);
                    }
                });
            } else if (TextUtils.isEmpty(name)) {
                ShowTiShi("登录账号不能为空", 3000, true);
            } else if (TextUtils.isEmpty(pws)) {
                ShowTiShi("密码不能为空", 3000, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        try {
            // Registers for clipboard changes so copied six-digit codes can be offered; onDestroy
            // undoes it.
            cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.addPrimaryClipChangedListener(this);
            Intent intent = getIntent();
            isAddAccount = intent.getBooleanExtra("isAddAccount", false);
            fromPage = intent.getStringExtra("page");
            strCategoryID = intent.getStringExtra("CategoryID");

            // name starts as the stored username; checkLastThirdLogin uses it to prefill the field
            // when the last login was by password.
            name = sh.ReadItem("username");
            cFrom = sh.ReadItem("cFrom");
            if (fromPage == null) fromPage = "";
            wapLoginModel = (WapLoginModel) intent.getSerializableExtra("wapLoginModel");

            // Builds the consent sentence with two coloured clickable spans that open the service
            // terms and privacy policy pages; LinkMovementMethod is what lets clicks on those
            // spans reach their listeners.
            SpannableStringBuilder builder = new SpannableStringBuilder("已阅读并同意");
            builder.append(TextColorSpan.getTextSpan("《服务条款》", 0xFF212121, v -> {
                StatManager.INSTANCE.statClick("a19-p0-b6");

                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), BrowserActivity.class);
                intent1.putExtra("frompage", "useragreement");
                startActivity(intent1);
            }));
            builder.append("和");
            builder.append(TextColorSpan.getTextSpan("《隐私政策》", 0xFF212121, v -> {
                StatManager.INSTANCE.statClick("a19-p0-b7");

                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), BrowserActivity.class);
                intent1.putExtra("frompage", "privacypolicy");
                startActivity(intent1);
            }));
            txtLoginTip.setText(builder);
            txtLoginTip.setMovementMethod(new LinkMovementMethod());

            // TYPE_CLASS_TEXT (1) | TYPE_TEXT_VARIATION_PASSWORD (128) gives 129, the value
            // onIvPasswordShowClicked tests to know the password is hidden.
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            // One watcher serves both credential fields: every edit recomputes the login button's
            // alpha and the delete icons.
            TextWatcher textWatcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                public void afterTextChanged(Editable s) {
                    updateBtnLoginEnable();
                    updateInputDeleteBtn();
                }
            };
            etUsername.addTextChangedListener(textWatcher);
            etPassword.addTextChangedListener(textWatcher);
            // The phone text is formatted by AddSpaceTextWatcher with PHONE_TYPE; every reader
            // strips spaces with replace before validating or sending the number.
            etPhone.addTextChangedListener(new AddSpaceTextWatcher(etPhone, AddSpaceTextWatcher.SpaceType.PHONE_TYPE) {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    updateBtnLoginEnable();
                    updateInputDeleteBtn();
                }
            });
            userInfoController = new UserInfoController();

            mShareAPI = UMShareAPI.get(this);
            umAuthorizeUtil = new UmAuthorizeUtil(this, mShareAPI);
            // onComplete forwards to authorizeComplete; onError and onCancel enable the icons
            // again. All three put the qqzone keys back, undoing the login keys qqIfAgree set.
            umAuthorizeUtil.setOnAuthorizeFinishedListener(new UmAuthorizeUtil.OnAuthorizeFinishedListener() {
                @Override
                public void onComplete(HashMap<String, String> data, int iMode, String uid, SHARE_MEDIA share_media) {
                    authorizeComplete(data, iMode, uid, share_media);
                    PlatformConfig.setQQZone(getString(R.string.appid_qqzone), getString(R.string.appkey_qqzone));
                }

                @Override
                public void onError() {
                    setImgTreePartyClickable(true);
                    PlatformConfig.setQQZone(getString(R.string.appid_qqzone), getString(R.string.appkey_qqzone));
                    ShowTiShi("授权失败，请重试");
                }

                @Override
                public void onCancel() {
                    setImgTreePartyClickable(true);
                    PlatformConfig.setQQZone(getString(R.string.appid_qqzone), getString(R.string.appkey_qqzone));
                }
            });

            // checkLastThirdLogin sets loginMode from saved values first, so updateLoginMode draws
            // the restored panel.
            checkLastThirdLogin();
            updateLoginMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the normal form and opens the one-key authorization page. The listener ties that page
     * back to this screen: load events toggle the loading layer, switching or a failed token
     * returns to phone mode 0, cancelling closes the screen without animation, and a token goes to
     * loginByOneKeyToken.
     */
    private void oneKeyLoginMode() {
        flContent.setVisibility(View.GONE);
        oneKeyLoginUtil = new OneKeyLoginUtil(getActivity(), isAddAccount, new OneKeyLoginUtil.OneKeyListener() {
            @Override
            public void onStart() {
                layout_rel_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onInitSuccess() {
                layout_rel_loading.setVisibility(View.GONE);
            }

            @Override
            public void onShowSuccess() {
                StatManager.INSTANCE.statPage("a19-p3", getNextStatCode());
                layout_rel_loading.setVisibility(View.GONE);
                // Sign-out notices requested by the caller are shown once the one-key page is up.
                loginWarning();
            }

            @Override
            public void onSwitchOtherLoginMode() {
                flContent.setVisibility(View.VISIBLE);
                loginMode = 0;
                updateLoginMode();
            }

            @Override
            public void onWeixinClicked() {
                // With the one-key page's own consent ticked, WeChat authorization starts at once
                // and the page closes to phone mode 0. Otherwise LoginPrivacyConfirmActivity asks;
                // on confirm the consent is copied into both flPrivacySelector and the one-key
                // page before the same steps run.
                if (oneKeyLoginUtil.isChecked()) {
                    weixinIfAgree.run();
                    oneKeyLoginUtil.quitLoginPage();
                    flContent.setVisibility(View.VISIBLE);
                    loginMode = 0;
                    updateLoginMode();
                } else {
                    // A ResultReceiver built on handler delivers the confirmation on the main
                    // thread; a missing bundle or confirm false leaves everything unchanged.
                    LoginPrivacyConfirmActivity.launch(getActivity(), new ResultReceiver(handler) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            if (resultData != null && resultData.getBoolean("confirm")) {
                                flPrivacySelector.setSelected(true);
                                weixinIfAgree.run();
                                oneKeyLoginUtil.check(true);
                                oneKeyLoginUtil.quitLoginPage();
                                flContent.setVisibility(View.VISIBLE);
                                loginMode = 0;
                                updateLoginMode();
                            }
                        }
                    });
                }
            }

            @Override
            public void onQqClicked() {
                // Same consent handling as onWeixinClicked, for QQ.
                if (oneKeyLoginUtil.isChecked()) {
                    qqIfAgree.run();
                    oneKeyLoginUtil.quitLoginPage();
                    flContent.setVisibility(View.VISIBLE);
                    loginMode = 0;
                    updateLoginMode();
                } else {
                    LoginPrivacyConfirmActivity.launch(getActivity(), new ResultReceiver(handler) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            if (resultData != null && resultData.getBoolean("confirm")) {
                                flPrivacySelector.setSelected(true);
                                qqIfAgree.run();
                                oneKeyLoginUtil.check(true);
                                oneKeyLoginUtil.quitLoginPage();
                                flContent.setVisibility(View.VISIBLE);
                                loginMode = 0;
                                updateLoginMode();
                            }
                        }
                    });
                }
            }

            @Override
            public void onSinaClicked() {
                // Same consent handling as onWeixinClicked, for Sina.
                if (oneKeyLoginUtil.isChecked()) {
                    sinaIfAgree.run();
                    oneKeyLoginUtil.quitLoginPage();
                    flContent.setVisibility(View.VISIBLE);
                    loginMode = 0;
                    updateLoginMode();
                } else {
                    LoginPrivacyConfirmActivity.launch(getActivity(), new ResultReceiver(handler) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            if (resultData != null && resultData.getBoolean("confirm")) {
                                flPrivacySelector.setSelected(true);
                                sinaIfAgree.run();
                                oneKeyLoginUtil.check(true);
                                oneKeyLoginUtil.quitLoginPage();
                                flContent.setVisibility(View.VISIBLE);
                                loginMode = 0;
                                updateLoginMode();
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                // Calling overridePendingTransition(0, 0) after finish replaces the pop-bottom-out
                // animation the finish override set, so the screen closes without animation.
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onTokenSuccess(String token) {
                layout_rel_loading.setVisibility(View.GONE);
                loginByOneKeyToken(token);
            }

            @Override
            public void onTokenFailed(String token) {
                layout_rel_loading.setVisibility(View.GONE);
                flContent.setVisibility(View.VISIBLE);
                loginMode = 0;
                updateLoginMode();
            }

        });
        oneKeyLoginUtil.showAuthPage();
    }

    /**
     * For any started activity whose class name contains LoginAuthActivity the transition is
     * turned off. An intent without a component makes getComponent return null; the call then
     * throws and the catch only logs it, after the activity has already been started.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        try {
            if (intent.getComponent().getClassName().contains("LoginAuthActivity")) {
                overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exchanges the one-key token for a session. No connection gives a toast and an empty token
     * returns silently, both before any progress screen. The request runs on the pool; an empty
     * reply or -2000 closes the one-key page, shows the form and dismisses the progress screen.
     * Otherwise the status is handled on the UI thread.
     */
    private void loginByOneKeyToken(String token) {
        try {
            if (!NetworkManager.isConnection()) {
                showToast("当前网络异常，请稍后重试");
                return;
            }
            if (TextUtils.isEmpty(token)) {
                return;
            }
            MyProgressActivity.launch(getActivity(), MyProgressActivity.STATE.loading, "正在登录", "登录失败", "登录成功");
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String str = null;
                        str = RequestServerUtil.GetDataString("/ajax/user.ashx?" + CommClass.urlparam + "&op=mobileloginByali&pushapp=1",
                                "token=" + Uri.encode(token), false);
                        // An empty reply or the string -2000 is treated as a failed request.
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
                        // A missing or non-integer status throws to the outer catch, which resets
                        // the UI the same way as a failed request.
                        int status = json.getInt("status");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    switch (status) {
                                        case 1:
                                            oneKeyLoginUtil.quitLoginPage();
                                            flContent.setVisibility(View.VISIBLE);
                                            // In add-account mode the profile goes to addAccount
                                            // with add way 10 and nothing else about the session
                                            // changes.
                                            if (isAddAccount) {
                                                MyProgressActivity.dismiss(getActivity(), 0);
                                                JSONArray userArr = json.getJSONArray("NAItem");
                                                UserInfoModel userInfoModel = UserInfoController.getUserInfoModel(((JSONObject) userArr.get(0)));
                                                addAccount(userInfoModel, 10, null);
                                            } else {
                                                // usertype 1 marks a newly registered number, which
                                                // only changes the wording on the success screen;
                                                // that screen closes after 2000 ms.
                                                int usertype = json.getInt("usertype");
                                                if (usertype == 1) {
                                                    MyProgressActivity.launch(getActivity(), MyProgressActivity.STATE.success, "正在登录", "注册失败", "注册成功");
                                                } else {
                                                    MyProgressActivity.launch(getActivity(), MyProgressActivity.STATE.success, "正在登录", "登录失败", "登录成功");
                                                }
                                                MyProgressActivity.dismiss(getActivity(), 2000);
                                                userCode = json.getString("code");
                                                userID = json.getString("UID");
                                                iSysLogIDServer = Integer.parseInt(json.getString("syslogid"));
                                                JSONArray userArr = json.getJSONArray("NAItem");
                                                userInfoModel = UserInfoController.getUserInfoModel(((JSONObject) userArr.get(0)));
                                                iMyLogIDServer = userInfoModel.getMyClassLogID();
                                                sh.WriteItem("usercode", userCode);
                                                sh.WriteItem("userid", userID);
                                                sh.WriteItem("username", name);
                                                // LoginType 10 lets checkLastThirdLogin prefill the
                                                // saved phone, and LoginMode 3 makes the next visit
                                                // open on the one-key page.
                                                sh.WriteItem("LoginType", "10");
                                                sh.WriteItem("LoginMode", "3");
                                                MLog.i("userID", "用户登录：" + userID);
                                                cache = SQLiteCacheStatic.GetSQLiteHelper();
                                                cache.SetUserID(userID);
                                                cache.CreateTableByLogin();//创建用户ID对应的表
                                                // The account list records this login with add way
                                                // 4, the value the phone route uses.
                                                checkAccountList(userInfoModel, 4, null);//添加登录账号
                                                MyApplication.executeInThreadPool(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=addtokenzs", "token=" + Uri.encode("a_" + CommClass.getDeviceID(getContext())), true);
                                                    }
                                                });
                                                sh.WriteItem("refreshChatOneList_" + userID, "1");
                                                if (fromPage.indexOf("mylibrary") == -1) {
                                                    SyncMyFolderUtil syncMyFolderUtil = new SyncMyFolderUtil();
                                                    syncMyFolderUtil.SyncMyFolder(userID);
                                                }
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
                                        // 10001, -1 and -100 all fall back to the normal form with
                                        // the same failure toast.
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
                                        // Frozen account: the dialog's left button opens the
                                        // unfreeze application page with the user code from the
                                        // reply.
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
                                            // -16777216 is 0xFF000000, opaque black, and -15609491
                                            // is 0xFF11D16D, the same green the other
                                            // frozen-account dialogs use.
                                            dialog.setLeftText("申请解冻").setTextColor(-16777216);
                                            dialog.setRightText("确定").setTextColor(-15609491);
                                            // hideCodeLayout returns at once when the code panel
                                            // is not visible, so this is harmless on the one-key
                                            // route.
                                            dialog.setOnDismissListener(dialog1 -> hideCodeLayout());
                                            dialog.show();
                                            break;
                                        // -3 means the account has been cancelled; dismissing the
                                        // notice only closes the code panel.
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
                                    // This failure happens inside the status handling, which
                                    // already runs on the UI thread; it still posts the same reset
                                    // used for a failed request.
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
     * Reads LoginType and LoginMode, only without a wap model and outside add-account mode.
     * LoginType 0 prefills the username from name, 1, 2 and 4 show the recent-login panel with the
     * QQ, Sina or WeChat icon, and 10 prefills the phone from LoginPhone. loginMode then comes
     * from LoginMode, an empty value giving 3: stored LoginMode 1 opens the password panel, a
     * first run opens the one-key page. A non-numeric LoginMode throws and leaves loginMode at 0.
     */
    private void checkLastThirdLogin() {
        try {
            if (wapLoginModel == null && !isAddAccount) {
                String loginType = sh.ReadItem("LoginType");
                if (!TextUtils.isEmpty(loginType)) {
                    if (loginType.equals("0")) {
                        String fName = name;
                        etUsername.setText(fName);
                        etUsername.requestFocus();
                        etUsername.setSelection(etUsername.getText().length());
                        tvRecentName.setVisibility(View.VISIBLE);

                        // The recent-login tag stays visible only while the text equals the
                        // prefilled name; any edit that changes it hides the tag.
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
                        // Tapping the recent button repeats that platform's login flow, including
                        // the consent check.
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
                if (TextUtils.isEmpty(localMode)) {
                    loginMode = 3;
                } else {
                    loginMode = Integer.parseInt(localMode);
                }
            }else if(isAddAccount){
                // Adding an account always starts on the one-key page.
                loginMode = 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete icons appear only over non-empty fields the user may edit: without a wap model, while
     * binding, or when registering. In the wap layouts the fields are prefilled and disabled, so
     * the icons stay hidden; spaces alone in the phone field don't count as text.
     */
    private void updateInputDeleteBtn() {
        try {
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

    /**
     * Shows the sign-out notice the caller asked for, only when the page extra is mylibrary: type
     * 1 signed in elsewhere, 2 password changed, 3 frozen with an appeal button, 4 cancelled.
     * Setting type to -1 afterwards stops updateLoginMode, which calls this on every redraw, from
     * showing it again.
     */
    private void loginWarning() {
        if ("mylibrary".equals(getIntent().getStringExtra("page"))) {
            int type = getIntent().getIntExtra("type", 0);
            if (type == 1) {
                ChoiceActivity.singleButton(getActivity(), "下线通知", "你的账号在其他地方登录，如果这不是你的操作，则密码可能已泄露，建议修改密码", "确定");
            } else if (type == 2) {
                ChoiceActivity.singleButton(getActivity(), "下线通知", "你的密码已修改，请重新登录", "确定");
            } else if (type == 3) {
                String code = getIntent().getStringExtra("userCode");
                // The receiver runs on the main looper; result code 1 is the appeal button and
                // opens the application page with the user code from the intent.
                ChoiceActivity.doubleButton(getActivity(), "操作提示", "你的账号已被冻结，如有疑问请联系客服处理", "申请解冻", "确定", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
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
            getIntent().putExtra("type", -1);
        }
    }

    /**
     * Ignores the requested mode and always passes 0 to the base, so this screen uses day
     * resources.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode("0");
    }

    /**
     * Runs on a pool thread. The finally block sends exactly one message to handler for every
     * outcome: status 1 gives 1, -1 gives 2, -2 gives 4 with the user code, -3 gives 5, -4 gives
     * 8, and any other status, a -2000 reply, no connection or an exception gives 3. In
     * add-account mode a successful reply leaves what at 0, so handler only hides the indicators.
     */
    private void LoginUser(final String UserName, final String Pwds) {
        Message msg = new Message();
        try {
            String Username = URLEncoder.encode(UserName);
            // The password is lower-cased before hashing, so Secret and secret produce the same
            // c2.
            final String MD5Pwd = StringUtil.md5Encrypt(Pwds.toLowerCase());
            String strUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=loginnew&pushapp=1&c1=" + Username + "&c2=" + MD5Pwd;
            if (NetworkManager.isConnection()) {
                String strLogin = RequestServerUtil.GetDataString(strUrl, false);
                if (!strLogin.equals("-2000")) {
                    userInfoModel = new UserInfoModel();
                    JSONObject json = new JSONObject(strLogin);
                    String status = json.getString("status");
                    if (status.equals("1")) {
                        // Adding an account keeps the hash in the model's address field and stores
                        // it through addAccount with add way 1; the session values are left alone.
                        if (isAddAccount){
                            UserInfoModel userInfoModel = UserInfoController.getUserInfoModel(json.getJSONArray("NAItem").getJSONObject(0));
                            userInfoModel.setAddress(MD5Pwd);
                            addAccount(userInfoModel, 1,null);
                        }else {
                            userCode = json.getString("code");
                            userID = json.getString("UID");
                            iSysLogIDServer = Integer.parseInt(json.getString("syslogid"));
                            userInfoModel = UserInfoController.getUserInfoModel(json.getJSONArray("NAItem").getJSONObject(0));
                            iMyLogIDServer = userInfoModel.getMyClassLogID();
                            userInfoModel.setAddress(MD5Pwd);
                            sh.WriteItem("usercode", userCode);
                            sh.WriteItem("userid", userID);
                            sh.WriteItem("username", UserName);
                            sh.WriteItem("LoginType", "0");
                            // Stores the current mode, 1 on this route, so the next visit opens
                            // the password panel.
                            sh.WriteItem("LoginMode",loginMode+"");
                            msg.what = 1;
                            MLog.i("userID", "用户登录：" + userID);
                            cache = SQLiteCacheStatic.GetSQLiteHelper();
                            cache.SetUserID(userID);
                            cache.CreateTableByLogin();
                            // Runs before the finally block queues message 1, so the account list
                            // is updated before handler finishes the login.
                            checkAccountList(userInfoModel, 1,null);
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    String encodeURI = Uri.encode("a_" + CommClass.getDeviceID(getContext()));
                                    RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=addtokenzs", "token=" + encodeURI, true);
                                }
                            });
                        }
                    } else if (status.equals("-1")) {
                        msg.what = 2;
                    } else if (status.equals("-2")) {
                        msg.what = 4;
                        msg.obj = json.getString("code");
                    } else if (status.equals("-3")){
                        msg.what = 5;
                    }else if (status.equals("-4")){
                        msg.what = 8;
                    } else {
                        msg.what = 3;
                    }
                } else {
                    msg.what = 3;
                }
            } else {
                msg.what = 3;
            }

        } catch (Exception e) {
            msg.what = 3;
            e.printStackTrace();
        }finally {
            handler.sendMessage(msg);
        }
    }

    /**
     * Saves the profile through handleUserDataAfterLoginReg, then adds the user to the
     * multiple-account list unless the list already has that ID. A duplicate in add-account mode
     * shows a notice and closes the screen when it is dismissed; a duplicate in normal mode
     * changes nothing more. A new entry stores the add way and, when present, the MD5 of the union
     * ID, then posts EventModel 104 and, in add-account mode, closes the screen. Add ways used: 1
     * password, 4 phone, 5 QQ, 6 Sina, 7 WeChat, 10 one-key.
     */
    private void addAccount(UserInfoModel userInfoModel, int addWay,String unionID) {
        try {
            userInfoController.handleUserDataAfterLoginReg(userInfoModel);
            String userId = String.valueOf(userInfoModel.getUserID());
            MultipleAccountsController accountController = new MultipleAccountsController();
            if (accountController.has(userId)){
                if (isAddAccount){
                    runOnUiThread(() -> {
                        hideCodeLayout();
                        ChoiceDialog.showTishiDialog(getActivity(),IsNightMode,"操作提示","此账号已在切换列表中，请勿重复添加","我知道了").setOnDismissListener(dialog -> finish());
                    });
                }
            }else {
                MultipleAccountsModel accountModel =new MultipleAccountsModel();
                accountModel.setUserID(userId);
                accountModel.setUserInfoModel(userInfoModel);
                accountModel.setLoginType(addWay);
                if (!TextUtils.isEmpty(unionID)){
                    accountModel.setUnionID(StringUtil.md5Encrypt(unionID));
                }
                accountController.insert(accountModel);
                EventBus.getDefault().post(new EventModel<>(104));
                if (isAddAccount){
                    finish();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Used after a normal login: when the user is not yet listed, the whole list is deleted and
     * only this user is added, so signing in as someone new resets the switch list; a user already
     * listed leaves it untouched.
     */
    private void checkAccountList(UserInfoModel userInfoModel , int addWay,String unionID) {
        try {
            String userId = String.valueOf(userInfoModel.getUserID());
            MultipleAccountsController accountController = new MultipleAccountsController();
            if (!accountController.has(userId)){
                accountController.deleteAll();
                addAccount(userInfoModel, addWay,unionID);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * true hides the keyboard using the login button's window token; false toggles it instead.
     */
    private void HidKeyBoard(boolean hidkeyboard) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (hidkeyboard) {
                imm.hideSoftInputFromWindow(btnLogin.getWindowToken(), 0);
            } else {
                imm.toggleSoftInput(R.id.btn_login, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard, then closes. Callers libraryMain and librarySetting get ReadRoomActivity
     * and Setting opened first; every other page value, including the empty default, simply
     * finishes.
     */
    private void ClosePage() {
        try {
            HidKeyBoard(true);
            if (fromPage.equals("setting")) {
                finish();
            } else if (fromPage.equals("comment")) {
                finish();
            } else if (fromPage.equals("commentDetail")) {
                finish();
            } else if (fromPage.equals("libraryMain")) {
                Intent intent = new Intent();
                intent.setClass(LoginBack.this, ReadRoomActivity.class);
                startActivity(intent);
                finish();
            } else if (fromPage.equals("librarySetting")) {
                Intent intent = new Intent();
                intent.setClass(LoginBack.this, Setting.class);
                startActivity(intent);
                finish();
            }else if (fromPage.equals("editor")) {
                finish();
            }else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back first closes the verification overlay if it is open and only closes the screen on the
     * next press.
     */
    @Override
    public void onBackPressed() {
        if (frameLayout != null && frameLayout.getVisibility() == View.VISIBLE) {
            frameLayout.setVisibility(View.GONE);
            return;
        }
        ClosePage();
    }

    /**
     * Requests a verification email for strUsername on the pool with emailtype 3; a null name
     * sends an empty c1. handlerVerify receives the reply status as what and loginname as obj,
     * -1000 with no connection, and -2000 for a -2000 reply or any exception, including a reply
     * without loginname.
     */
    public void send(final String strUsername) {
        try {
            if (layout_rel_loading != null)
                layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    String url = "/Ajax/User.ashx?" + CommClass.urlparam
                            + "&op=verifyemail&emailtype=3&c1=";
                    if (strUsername != null)
                        url += URLEncoder.encode(strUsername);
                    try {
                        if (NetworkManager.isConnection()) {
                            String strJson = RequestServerUtil.GetDataString(url, true);
                            if (!strJson.equals("-2000")) {
                                JSONObject json = new JSONObject(strJson);
                                int s = json.getInt("status");
                                String loginname = json.getString("loginname");
                                Message msg = new Message();
                                msg.obj = loginname;
                                msg.what = s;
                                handlerVerify.sendMessage(msg);
                            } else {
                                // Integer.parseInt of the text -2000 is simply -2000, the value
                                // handlerVerify treats as a failed request.
                                handlerVerify.sendEmptyMessage(Integer.parseInt("-2000"));
                            }
                        } else {
                            handlerVerify.sendEmptyMessage(-1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handlerVerify.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 授权完毕 */
    public void authorizeComplete(final HashMap<String, String> mapUserInfo, final int iType, final String info, final SHARE_MEDIA platform) {
        // iType reports the authorization result: a positive value is the platform type and goes
        // to checkThreeHasRegistered, 0 is a cancel and -1 a failure. On failure, info containing
        // 2008 with QQ as platform gives the not-installed message, every other failure the
        // generic one. Cancel and failure enable the icons again; other negative values do
        // nothing.
        try {
            if (iType > 0) {
                checkThreeHasRegistered(mapUserInfo,iType);
            } else if (iType == 0) {
                showToast("授权取消");
                setImgTreePartyClickable(true);
            } else if (iType == -1) {
                int sopen = info.indexOf("2008");
                String message = "授权失败";
                if (sopen > -1) {
                    if (platform == SHARE_MEDIA.QQ) {
                        message = "没有安装QQ客户端";
                    } else {
                        message = "授权失败";
                    }
                } else {
                    message = "授权失败";
                }
                showToast(message);
                setImgTreePartyClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether the authorized identity already has an account, sending authorizeStatus as
     * unionid. Status 1 logs in through loginUserByTreeParty; -1 replaces the form with a choice
     * panel whose register button also calls loginUserByTreeParty and whose bind button switches
     * to phone mode with isBindThree set; -100, an empty reply or -2000 shows the network tip;
     * 10001 shows the server's decoded message. Exceptions are only logged.
     */
    private void checkThreeHasRegistered(final HashMap<String, String> mapUserInfo,final int iSnsType) {
        try {
            if (!NetworkManager.isConnection()) {
                showToast("当前网络异常，请稍后重试");
            }else {
                mapSnsUserInfo = mapUserInfo;
                // Adds snstype to the caller's map, which is kept as mapSnsUserInfo, so the later
                // bind and login calls read the type from the same map.
                mapUserInfo.put("snstype", String.valueOf(iSnsType));
                this.iSnsType = iSnsType;
                layout_rel_loading.setVisibility(View.VISIBLE);

                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String unionId = mapUserInfo.get("authorizeStatus");
                            final String jsonStr = RequestServerUtil.GetDataString("/ajax/user.ashx?" + CommClass.urlparam + "&op=querysnsisused&snstype=" + iSnsType+"&unionid="+unionId, false);
                            if (!TextUtils.isEmpty(jsonStr)) {
                                if (!jsonStr.equals("-2000")) {
                                    final JSONObject json = new JSONObject(jsonStr);
                                    int status = json.getInt("status");
                                    if (status == 1) {
                                        loginUserByTreeParty();
                                    } else if (status == -1) {
                                        runOnUiThread(() -> {
                                            try {
                                                flContent.setVisibility(View.VISIBLE);
                                                if(oneKeyLoginUtil!=null) {
                                                    oneKeyLoginUtil.quitLoginPage();
                                                }
                                                layout_rel_loading.setVisibility(View.GONE);
                                                llCommon.setVisibility(View.GONE);
                                                llThreeChoose.setVisibility(View.VISIBLE);
                                                llPrivacy.setVisibility(View.GONE);
                                                llThree.setVisibility(View.GONE);
                                                llRecent.setVisibility(View.GONE);
                                                tvTitle.setVisibility(View.VISIBLE);
                                                tvTitle.setText("用户绑定");
                                                tvWapTip.setVisibility(View.VISIBLE);
                                                tvWapTip.setText("Hi，你是...");
                                                btnThreeRegister.setOnClickListener(v -> loginUserByTreeParty());
                                                // Binding reuses the login form: phone mode 0 with
                                                // isBindThree set makes the button and code
                                                // completion call the bind methods, and the
                                                // third-party icons are hidden so another
                                                // authorization can't start.
                                                btnThreeBind.setOnClickListener(v -> {
                                                    //显示 登录界面
                                                    isBindThree=true;
                                                    loginMode=0;
                                                    updateLoginMode();
                                                    llCommon.setVisibility(View.VISIBLE);
                                                    llThreeChoose.setVisibility(View.GONE);
                                                    llPrivacy.setVisibility(View.VISIBLE);
                                                    layoutTreeParty.setVisibility(View.GONE);
                                                });

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        });
                                    } else if (status == -100) {
                                        runOnUiThread(() -> {
                                            showToast("当前网络异常，请稍后重试");
                                            layout_rel_loading.setVisibility(View.GONE);
                                        });
                                    }else if (status == 10001) {
                                        runOnUiThread(() -> {
                                            try {
                                                layout_rel_loading.setVisibility(View.GONE);
                                                showToast(Uri.decode(json.getString("message")));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        });
                                    }
                                } else {
                                    runOnUiThread(() -> {
                                        showToast("当前网络异常，请稍后重试");
                                        layout_rel_loading.setVisibility(View.GONE);
                                    });
                                }
                            } else {
                                runOnUiThread(() -> {
                                    showToast("当前网络异常，请稍后重试");
                                    layout_rel_loading.setVisibility(View.GONE);
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 按用户名和密码绑定 第三方账号
    private void bindThreeByUsername() {
        // Binds the authorized identity to the account whose username and password are typed.
        // After field and network checks it disables the login button, sends
        // snsbindaccountbynickname on the pool and enables the button again in each reply branch.
        // Success either adds the account (add ways 5 QQ, 7 WeChat, 6 Sina) or completes a normal
        // login whose last step is handler message 1 after a 2000 ms success dialog.
        try {
            name = etUsername.getText().toString();
            String pwd = etPassword.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ShowTiShi("登录账号不能为空", 3000, true);
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                ShowTiShi("密码不能为空", 3000, true);
                return;
            }
            HidKeyBoard(true);
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            layout_rel_loading.setVisibility(View.VISIBLE);
            btnLogin.setClickable(false);
            MyApplication.executeInThreadPool(() -> {
                try {
                    String snsBinfInfoString = "";
                    String snsType = mapSnsUserInfo.get("snstype");
                    String authorizeStatus = mapSnsUserInfo.get("authorizeStatus");
                    String smallPhoto = Uri.encode(mapSnsUserInfo.get("figureurl"));
                    String iExpiresIn = mapSnsUserInfo.get("expiresin");
                    String token = mapSnsUserInfo.get("token");
                    String unionID = mapSnsUserInfo.get("authorizeStatus");
                    String nickName = Uri.encode(mapSnsUserInfo.get("nickname"));
                    //qzone
                    if (snsType.equals("1")) {
                        // snsbindinfo wraps expiry, OpenID and token in a per-platform element.
                        // For snstype 4, expiresin 7200, OpenID abc and token t it becomes
                        // <WeiXin><ExpiresAt>7200</ExpiresAt><OpenID>abc</OpenID><Token>t</Token></WeiXin>
                        // before Uri.encode; an unlisted type leaves it empty.
                        snsBinfInfoString = "<QZone>" + "<ExpiresAt>" + iExpiresIn + "</ExpiresAt><OpenID>" + authorizeStatus + "</OpenID><Token>" + token + "</Token></QZone>";
                    }
                    //微信
                    else if (snsType.equals("4")) {
                        snsBinfInfoString = "<WeiXin>" + "<ExpiresAt>" + iExpiresIn + "</ExpiresAt><OpenID>" + authorizeStatus + "</OpenID><Token>" + token + "</Token></WeiXin>";
                    }
                    //微博
                    else if (snsType.equals("2")) {
                        snsBinfInfoString = "<SinaMB>" + "<ExpiresAt>" + iExpiresIn + "</ExpiresAt><OpenID>" + authorizeStatus + "</OpenID><Token>" + token + "</Token></SinaMB>";
                    }
                    String name_ = Uri.encode(name);
                    // The password is lower-cased and hashed as in LoginUser, so both routes send
                    // the same c2 for the same password.
                    String pwd_ = StringUtil.md5Encrypt(pwd.toLowerCase());
                    // snstype comes from the iSnsType field while the element choice above used
                    // the map's snstype; checkThreeHasRegistered set both from the same value.
                    // smallphoto and photo both carry the encoded figure URL.
                    String params = "&op=snsbindaccountbynickname&snstype=" + iSnsType + "&unionid=" + unionID + "&n=" + nickName + "&snsbindinfo=" + Uri.encode(snsBinfInfoString) + "&smallphoto=" + smallPhoto + "&photo=" + smallPhoto + "&c1=" + name_ + "&c2=" + pwd_;
                    String ret = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + params, false);
                    // An empty reply or -2000 enables the button again and goes to handler case 3,
                    // the network tip.
                    if (TextUtils.isEmpty(ret) || ret.equals("-2000")) {
                        runOnUiThread(() -> {
                            btnLogin.setClickable(true);
                            handler.sendEmptyMessage(3);
                        });
                    } else {
                        JSONObject jsonObject = new JSONObject(ret);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            if (isAddAccount) {
                                JSONArray jsonArray = jsonObject.getJSONArray("NAItem");
                                UserInfoModel loginUserInfoModel = UserInfoController.getUserInfoModel((JSONObject) jsonArray.get(0));
                                if (snsType.equals("1")) {
                                    addAccount(loginUserInfoModel, 5, unionID);
                                } else if (snsType.equals("4")) {
                                    addAccount(loginUserInfoModel, 7, unionID);
                                } else if (snsType.equals("2")) {
                                    addAccount(loginUserInfoModel, 6, unionID);
                                }
                            } else {
                                this.userInfoModel = new UserInfoModel();
                                userCode = jsonObject.getString("code");
                                userID = jsonObject.getString("UID");
                                iSysLogIDServer = Integer.parseInt(jsonObject.getString("syslogid"));
                                JSONArray jsonArray = jsonObject.getJSONArray("NAItem");
                                UserInfoModel userInfoModel = UserInfoController.getUserInfoModel((JSONObject) jsonArray.get(0));
                                this.userInfoModel = userInfoModel;
                                iMyLogIDServer = userInfoModel.getMyClassLogID();
                                this.name = this.userInfoModel.getNickName();
                                sh.WriteItem("usercode", userCode);
                                sh.WriteItem("userid", userID);
                                sh.WriteItem("username", this.name);
                                MLog.i("userID", "用户登录：" + userID);
                                cache = SQLiteCacheStatic.GetSQLiteHelper();
                                cache.SetUserID(userID);
                                cache.CreateTableByLogin();
                                // Stores the platform type as LoginType and LoginMode 1, so the
                                // next visit shows the recent-login panel for that platform.
                                sh.WriteItem("LoginType", String.valueOf(iSnsType));
                                sh.WriteItem("LoginMode", "1");
                                //添加到账号列表中
                                if (snsType.equals("1")) {
                                    checkAccountList(this.userInfoModel, 5, unionID);
                                } else if (snsType.equals("4")) {
                                    checkAccountList(this.userInfoModel, 7, unionID);
                                } else if (snsType.equals("2")) {
                                    checkAccountList(this.userInfoModel, 6, unionID);
                                }

                                runOnUiThread(() -> {
                                    try {
                                        btnLogin.setClickable(true);
                                        MyProgressDialog progressDialog = new MyProgressDialog(getActivity());
                                        progressDialog.setContents("", "", "绑定成功");
                                        progressDialog.setState(MyProgressDialog.STATE.success);
                                        progressDialog.show();
                                        // The success dialog stays 2000 ms before handler case 1
                                        // completes the login and leaves the screen.
                                        handler.postDelayed(() -> {
                                            progressDialog.dismiss();
                                            handler.sendEmptyMessage(1);
                                        }, 2000L);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                });


                                // Runs synchronously on this pool thread after the UI work was
                                // posted.
                                RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=addtokenzs", "token=" + Uri.encode("a_" + CommClass.getDeviceID(getContext())), true);
                            }
                        } else {
                            runOnUiThread(() -> {
                                try {
                                    btnLogin.setClickable(true);
                                    layout_rel_loading.setVisibility(View.GONE);
                                    // Status -1 goes to handler case 2 (wrong credentials), -2 to
                                    // case 4 with the user code and -100 to case 3; -3 already
                                    // bound, -4 failed, -5 cancelled and 10001 show their own
                                    // messages.
                                    switch (status) {
                                        case -1:
                                            handler.sendEmptyMessage(2);
                                            break;
                                        case -2:
                                            Message msg = handler.obtainMessage();
                                            msg.what = 4;
                                            msg.obj = jsonObject.getString("code");
                                            handler.sendMessage(msg);
                                            break;
                                        case -3:
                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "该账号已被绑定过，请勿重复绑定", "我知道了");
                                            break;
                                        case -4:
                                            ShowTiShi("操作失败", 3000);
                                            break;
                                        case -5:
                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "当前账号已经注销", "我知道了");
                                            break;
                                        case 10001:
                                            ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                                            break;
                                        case -100:
                                            handler.sendEmptyMessage(3);
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 按手机号和验证码绑定 第三方账号
    private void bindThreeByPhone() {
        // Binds the authorized identity to the account of the typed phone, verified by the SMS
        // code and the msgID of the last send. Each local check failure clears and refocuses the
        // code input. The request runs on the pool behind a progress dialog; success either adds
        // the account or completes a normal login, with handler message 1 sent when the dialog
        // closes 2000 ms later. Every failure reply dismisses the dialog and resets the code
        // input.
        try {
            HidKeyBoard(true);
            if (!NetworkManager.isConnection()) {
                resetCodeInput();
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            String strphone = etPhone.getText().toString().replace(" ", "");
            if (TextUtils.isEmpty(strphone)) {
                ShowTiShi("请输入手机号", 3000);
                resetCodeInput();
                return;
            }
            if (!StringUtil.isPhoneOK(strphone, iChooseCountry)) {
                ShowTiShi("手机号格式不正确", 3000);
                resetCodeInput();
                return;
            }
            final MyProgressDialog progressDialog = new MyProgressDialog(this);
            progressDialog.setContents("正在绑定", "绑定失败", "绑定成功");
            progressDialog.setState(MyProgressDialog.STATE.loading);
            progressDialog.show();
            btnLogin.setClickable(false);
            MyApplication.executeInThreadPool(() -> {
                try {
                    String snsType = mapSnsUserInfo.get("snstype");
                    String authorizeStatus = mapSnsUserInfo.get("authorizeStatus");
                    String smallPhoto = Uri.encode(mapSnsUserInfo.get("figureurl"));
                    String iExpiresIn = mapSnsUserInfo.get("expiresin");
                    String token = mapSnsUserInfo.get("token");
                    String unionID = mapSnsUserInfo.get("authorizeStatus");
                    String nickName = Uri.encode(mapSnsUserInfo.get("nickname"));
                    String snsBinfInfoString = "";
                    //qzone
                    if (snsType.equals("1")) {
                        snsBinfInfoString = "<QZone>" + "<ExpiresAt>" + iExpiresIn + "</ExpiresAt><OpenID>" + authorizeStatus + "</OpenID><Token>" + token + "</Token></QZone>";
                    }
                    //微信
                    else if (snsType.equals("4")) {
                        snsBinfInfoString = "<WeiXin>" + "<ExpiresAt>" + iExpiresIn + "</ExpiresAt><OpenID>" + authorizeStatus + "</OpenID><Token>" + token + "</Token></WeiXin>";
                    }
                    //微博
                    else if (snsType.equals("2")) {
                        snsBinfInfoString = "<SinaMB>" + "<ExpiresAt>" + iExpiresIn + "</ExpiresAt><OpenID>" + authorizeStatus + "</OpenID><Token>" + token + "</Token></SinaMB>";
                    }

                    StringBuilder paramsBuild = new StringBuilder("&op=snsbindaccountbymobile");
                    paramsBuild.append("&snstype=").append(iSnsType).append("&unionid=").append(unionID);
                    paramsBuild.append("&n=").append(nickName).append("&snsbindinfo=").append(Uri.encode(snsBinfInfoString));
                    paramsBuild.append("&smallphoto=").append(smallPhoto).append("&photo=").append(smallPhoto);
                    paramsBuild.append("&mobicode=").append(etMobileCode.getText()).append("&msgid=").append(msgID);
                    // The same country index picks the area code that validated the number above.
                    paramsBuild.append("&m=").append(strphone).append("&areacode=").append(CommClass.Final_CountryNo[iChooseCountry]);
                    String ret = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + paramsBuild, false);
                    if (TextUtils.isEmpty(ret) || ret.equals("-2000")) {
                        runOnUiThread(() -> {
                            progressDialog.dismiss();
                            resetCodeInput();
                            btnLogin.setClickable(true);
                            handler.sendEmptyMessage(3);
                        });
                    } else {
                        JSONObject jsonObject = new JSONObject(ret);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            // Clears the code on success as well; the emptied field does not
                            // trigger the code watcher.
                            runOnUiThread(this::resetCodeInput);
                            if (isAddAccount) {
                                JSONArray jsonArray = jsonObject.getJSONArray("NAItem");
                                UserInfoModel loginUserInfoModel = UserInfoController.getUserInfoModel((JSONObject) jsonArray.get(0));
                                if (snsType.equals("1")) {
                                    addAccount(loginUserInfoModel, 5, unionID);
                                } else if (snsType.equals("4")) {
                                    addAccount(loginUserInfoModel, 7, unionID);
                                } else if (snsType.equals("2")) {
                                    addAccount(loginUserInfoModel, 6, unionID);
                                }
                                runOnUiThread(progressDialog::dismiss);
                            } else {
                                this.userInfoModel = new UserInfoModel();
                                userCode = jsonObject.getString("code");
                                userID = jsonObject.getString("UID");
                                iSysLogIDServer = Integer.parseInt(jsonObject.getString("syslogid"));
                                JSONArray jsonArray = jsonObject.getJSONArray("NAItem");
                                UserInfoModel userInfoModel = UserInfoController.getUserInfoModel((JSONObject) jsonArray.get(0));
                                this.userInfoModel = userInfoModel;
                                iMyLogIDServer = userInfoModel.getMyClassLogID();
                                this.name = this.userInfoModel.getNickName();
                                sh.WriteItem("usercode", userCode);
                                sh.WriteItem("userid", userID);
                                sh.WriteItem("username", this.name);
                                MLog.i("userID", "用户登录：" + userID);
                                cache = SQLiteCacheStatic.GetSQLiteHelper();
                                cache.SetUserID(userID);
                                cache.CreateTableByLogin();
                                sh.WriteItem("LoginType", String.valueOf(iSnsType));
                                sh.WriteItem("LoginMode", "1");
                                //添加到账号列表中
                                if (snsType.equals("1")) {
                                    checkAccountList(this.userInfoModel, 5, unionID);
                                } else if (snsType.equals("4")) {
                                    checkAccountList(this.userInfoModel, 7, unionID);
                                } else if (snsType.equals("2")) {
                                    checkAccountList(this.userInfoModel, 6, unionID);
                                }

                                runOnUiThread(() -> {
                                    try {
                                        btnLogin.setClickable(true);
                                        progressDialog.setState(MyProgressDialog.STATE.success);
                                        // dismissAfter waits 2000 ms and then sends message 1, so
                                        // handler completes the login after the success state was
                                        // visible.
                                        progressDialog.dismissAfter(2000, () -> {
                                            handler.sendEmptyMessage(1);
                                        });
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                });
                                RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=addtokenzs", "token=" + Uri.encode("a_" + CommClass.getDeviceID(getContext())), true);
                            }
                        } else {
                            runOnUiThread(() -> {
                                try {
                                    progressDialog.dismiss();
                                    resetCodeInput();
                                    btnLogin.setClickable(true);
                                    layout_rel_loading.setVisibility(View.GONE);
                                    // -1 wrong code and -2 expired code keep the panel open for
                                    // another try; -3 frozen, -4 missing number, -5 bad format, -6
                                    // already bound, -8 unregistered number and -9 cancelled close
                                    // the code panel, directly or when their dialog is dismissed;
                                    // -7, 10001 and -100 only show a message.
                                    switch (status) {
                                        case -1:
                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "验证码错误", "输入的验证码错误，请重新输入", "确定");
                                            break;
                                        case -2:
                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "验证码超时", "输入的验证码已失效，请重新获取", "确定");
                                            break;
                                        case -3:
                                            String AccoundCodeI = jsonObject.getString("code");
                                            final ChoiceDialog dialog = new ChoiceDialog(getActivity(), IsNightMode, new ChoiceDialog.OnChoiceDialogClickListener() {
                                                @Override
                                                public void onLeftButtonClicked() {
                                                    hideCodeLayout();
                                                    // The appeal button opens IceJudge with the account
                                                    // code from the reply and an empty uid.
                                                    Intent intent = new Intent(getActivity(), IceJudge.class);
                                                    intent.putExtra("accountcoded", AccoundCodeI);
                                                    intent.putExtra("uid", "");
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void onRightButtonClicked() {

                                                }
                                            });
                                            dialog.setTitle("操作提示");
                                            dialog.setContentText1("你的账号已被冻结，如有疑问请联系客服处理");
                                            dialog.setLeftText("申请解冻").setTextColor(Color.BLACK);
                                            dialog.setRightText("确定").setTextColor(0xFF11D16D);
                                            dialog.show();
                                            dialog.setOnDismissListener(dialog1 -> hideCodeLayout());

                                            break;
                                        case -4:
                                            hideCodeLayout();
                                            ShowTiShi("请填写手机号", 3000);
                                            break;
                                        case -5:
                                            hideCodeLayout();
                                            ShowTiShi("手机号格式不正确", 3000);
                                            break;
                                        case -6:
                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "该账号已被绑定过，请勿重复绑定", "我知道了").setOnDismissListener(dialog1 -> hideCodeLayout());
                                            break;
                                        case -7:
                                            ShowTiShi("操作失败", 3000);
                                            break;
                                        case -8:
                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "该手机号未注册", "我知道了").setOnDismissListener(dialog1 -> hideCodeLayout());
                                            break;
                                        case -9:
                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "当前账号已经注销", "我知道了").setOnDismissListener(dialog1 -> hideCodeLayout());
                                            break;
                                        case 10001:
                                            ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                                            break;
                                        case -100:
                                            handler.sendEmptyMessage(3);
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each icon is null-checked, so calling this before or after a failed initView does not throw.
     */
    public void setImgTreePartyClickable(boolean bClickable) {
        if (imgTreePartyQQ != null) {
            imgTreePartyQQ.setClickable(bClickable);
        }
        if (imgTreePartyWeiXin != null) {
            imgTreePartyWeiXin.setClickable(bClickable);
        }
        if (imgTreePartySina != null) {
            imgTreePartySina.setClickable(bClickable);
        }
    }

    /**
     * TP登录
     */
    private void loginUserByTreeParty() {
        // Logs in with the authorized identity through snslogin on the pool. The finally block
        // enables the icons again for results above 1, stores LoginType and LoginMode 1 for result
        // 1, sends the result to handler and closes the progress screen. In add-account mode the
        // early return still passes through finally with what 0, so handler only hides the
        // indicators. Status 2 saves the values for the rename page and sends 6.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Posting to handler moves these view changes to the main thread, since this
                    // Runnable runs on the pool.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            layout_rel_loading.setVisibility(View.GONE);
                            MyProgressActivity.launch(getActivity(),MyProgressActivity.STATE.loading,"正在登录","登录失败","登录成功");
                        }
                    });

                    Message msg = new Message();
                    try {

                        String strAuthorize = mapSnsUserInfo.get("authorizeStatus");
                        String strNickName = URLEncoder.encode(mapSnsUserInfo.get("nickname"));
                        String strSnsType = mapSnsUserInfo.get("snstype");
                        // The OpenID element is filled from authorizeStatus, the same value sent
                        // as UnionID.
                        String strLargePhoto = mapSnsUserInfo.get("authorizeStatus");
                        String strSmallPhoto = URLEncoder.encode(mapSnsUserInfo.get("figureurl"));
                        String strExpires = mapSnsUserInfo.get("expiresin");
                        String strToken = mapSnsUserInfo.get("token");
                        String strSnsInfo = "";
                        if (strSnsType.equals("1")) {//Qzone
                            strSnsInfo = "<QZone><ExpiresAt>" + strExpires + "</ExpiresAt><OpenID>" + strLargePhoto + "</OpenID><Token>" + strToken + "</Token></QZone>";
                        } else if (strSnsType.equals("4")) {//WeiXin
                            strSnsInfo = "<WeiXin><ExpiresAt>" + strExpires + "</ExpiresAt><OpenID>" + strLargePhoto + "</OpenID><Token>" + strToken + "</Token></WeiXin>";
                        } else if (strSnsType.equals("2")) {//SinaMB
                            strSnsInfo = "<SinaMB><ExpiresAt>" + strExpires + "</ExpiresAt><OpenID>" + strLargePhoto + "</OpenID><Token>" + strToken + "</Token></SinaMB>";
                        }
                        String json = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=snslogin&pushapp=1&snstype=" + iSnsType + "&UnionID=" + strAuthorize + "&n=" + strNickName + "&snsbindinfo=" + URLEncoder.encode(strSnsInfo) + "&smallphoto=" + strSmallPhoto + "&photo=" + strSmallPhoto + "&regid=-1";
                        if (NetworkManager.isConnection()) {
                            String str = RequestServerUtil.GetDataString(json, false);

                            if (!str.equals("-2000")) {

                                JSONObject job = new JSONObject(str);

                                String status = job.getString("status");

                                // Status 1 and 3 are both treated as success.
                                if (status.equals("1") || status.equals("3")) {
                                    if (isAddAccount) {
                                        JSONArray jsonArray = job.getJSONArray("NAItem");
                                        UserInfoModel mode2 = UserInfoController.getUserInfoModel((JSONObject) jsonArray.get(0));
                                        // 登录类型：5 QQ，7 微信，6 新浪
                                        if (strSnsType.equals("1")) {//Qzone
                                            addAccount(mode2, 5, strAuthorize);
                                        } else if (strSnsType.equals("4")) {//WeiXin
                                            addAccount(mode2, 7, strAuthorize);
                                        } else if (strSnsType.equals("2")) {//SinaMB
                                            addAccount(mode2, 6, strAuthorize);
                                        }
                                        return;
                                    }
                                    userInfoModel = new UserInfoModel();
                                    userCode = job.getString("code");
                                    userID = job.getString("UID");
                                    iSysLogIDServer = Integer.parseInt(job.getString("syslogid"));
                                    JSONArray jsonArray = job.getJSONArray("NAItem");
                                    userInfoModel = UserInfoController.getUserInfoModel((JSONObject) jsonArray.get(0));
                                    iMyLogIDServer = userInfoModel.getMyClassLogID();
                                    String nickName = userInfoModel.getNickName();

                                    name = nickName;
                                    sh.WriteItem("usercode", userCode);
                                    sh.WriteItem("userid", userID);
                                    sh.WriteItem("username", name);
                                    msg.what = 1;
                                    MLog.i("userID", "用户登录：" + userID);
                                    cache = SQLiteCacheStatic.GetSQLiteHelper();
                                    cache.SetUserID(userID);
                                    cache.CreateTableByLogin();

                                    if (strSnsType.equals("1")) {//Qzone
                                        checkAccountList(userInfoModel, 5, strAuthorize);
                                    } else if (strSnsType.equals("4")) {//WeiXin
                                        checkAccountList(userInfoModel, 7, strAuthorize);
                                    } else if (strSnsType.equals("2")) {//SinaMB
                                        checkAccountList(userInfoModel, 6, strAuthorize);
                                    }

                                    MyApplication.executeInThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=addtokenzs";
                                            String post = "token=" + Uri.encode("a_" + CommClass.getDeviceID(getContext()));
                                            RequestServerUtil.GetDataString(url, post, true);
                                        }
                                    });
                                } else if (status.equals("2")) {
                                    // This local name shadows the field, so the field keeps its
                                    // earlier value; a reply without name passes an empty string
                                    // to the rename page.
                                    boolean hasName = job.has("name");
                                    String name = "";
                                    if (hasName) {
                                        name = job.getString("name");
                                    }
                                    if (job.has("regid")) {
                                        strRegid = job.getString("regid");
                                    }
                                    iSnsTypePar = iSnsType;
                                    strUnionIDPar = strAuthorize;
                                    namePar = name;
                                    snsbindinfoPar = URLEncoder.encode(strSnsInfo);
                                    smallphotoPar = strSmallPhoto;
                                    photoPar = strSmallPhoto;
                                    msg.obj = name;
                                    msg.what = 6;

                                } else if (status.equals("-2")) {
                                    msg.what = 4;
                                    msg.obj = job.getString("code");

                                } else if (status.equals("-3")) {
                                    msg.what = 5;
                                } else if (status.equals("-4")) {
                                    msg.what = 8;
                                } else {
                                    msg.what = 3;
                                }

                            } else {
                                msg.what = 3;
                            }
                        } else {
                            msg.what = 3;
                        }

                    } catch (Exception e) {
                        msg.what = 3;
                        e.printStackTrace();
                    } finally {
                        // Results above 1 are failures or the rename page, so the icons become
                        // tappable again; result 1 stores the login method before handler
                        // completes the login.
                        if (msg.what > 1) {
                            setImgTreePartyClickable(true);
                        } else if (msg.what == 1) {
                            sh.WriteItem("LoginType", String.valueOf(iSnsType));
                            sh.WriteItem("LoginMode", "1");
                        }
                        handler.sendMessage(msg);
                        // Dismissal is posted after the result message, so the progress screen
                        // closes on the main thread once handler has the result queued.
                        handler.post(() -> MyProgressActivity.dismiss(getActivity(),0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * 登陆成功后跳转页面
     */
    public void dealLoginSuccessReturnPage() {

        // Runs on the main thread after a route has set userInfoModel, userCode, name, userID,
        // cache and both log IDs. It saves the profile, calls the guest-to-user imports, the
        // counter, download and circle initialisers, sets the push service online when one exists,
        // syncs classes, uploads the push token, notifies or starts Doc360Service unless userID is
        // 0, posts EventModel 1 with the from extra, opens MyLibraryActivity and finishes.
        userInfoController.handleUserDataAfterLoginReg(userInfoModel);
        // getIsValid is converted with String.valueOf before it is passed, so 1 is sent as the
        // text 1.
        cache.insertDataFromGuestToUser(userCode, name, String.valueOf(userInfoModel.getIsValid()));
        new CrawLingFinishController().importDataFromGuestToUser();
        new MyMessageController().insertByUserID(userID);
        MyBottomBarUtil.getInstance().initRedNum();
        DownloadDocumentManager.getInstance().init();
        DownloadEpubManager.onLogin();
        DownloadTrialEpubUtil.init();
        MyApplication.loadCirclesUser();
        // 重置推送的在线状态
        if (PushMsgService.getPushMsgService() != null) {
            PushMsgService.getPushMsgService().setOnlineMode();
        }
        // iMyLogIDServer comes first and iSysLogIDServer second; both were set by the route from
        // the reply.
        ClassSynchronizeUtil.synClass(iMyLogIDServer, iSysLogIDServer, true, true, false);
        CircleDataLoadUtil.initCircleData(true);

        UploadTokenUtil.INSTANCE.upload();
        // userID 0 skips this step. When Doc360Service is running it receives message 1, otherwise
        // startServiceWithImportData starts it.
        if (!userID.equals("0")) {
            if (Doc360Service.getDoc360Service() != null) {
                Doc360Service.getDoc360Service().handler.sendEmptyMessage(1);
            } else {
                Doc360Service.startServiceWithImportData(this);
            }
        }
        String from = getIntent().getStringExtra("from");
        EventBus.getDefault().post(new EventModel<>(1, from));

        MyLibraryActivity.launch(this);
        // finish is posted, so it runs after the current message and after MyLibraryActivity has
        // been started.
        handler.post(() -> finish());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Copies only the receiver extra from the new intent into the original intent that
        // getIntent still returns; the new intent's other extras are ignored.
        getIntent().putExtra("receiver", (Parcelable) intent.getParcelableExtra("receiver"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // UMShareAPI receives every result first for the third-party authorization. Request
            // 10001 is ChooseCountry, started by onTvAreaCodeClicked; with RESULT_OK the chosen
            // index, default 0, is stored and handlerShowChooseCountry updates the label. A null
            // data with RESULT_OK throws and is only logged.
            mShareAPI.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 10001) {
                if (resultCode == RESULT_OK) {
                    final Message message = new Message();
                    message.what = 1;
                    iChooseCountry = data.getIntExtra("chooseCountry", 0);
                    handlerShowChooseCountry.sendMessage(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen makes the icons tappable again, whatever state an earlier
        // authorization left them in.
        setImgTreePartyClickable(true);
    }

    /**
     * Null until checkThreeHasRegistered has stored an authorization result.
     */
    public HashMap<String, String> getSnsUserInfo() {
        return mapSnsUserInfo;
    }

    /**
     * 更新本地实名认证数据
     */
    public void updateUserInfoModelInfo(String os, String mobile, int ismobilebind, String address) {
        // os must be numeric: parseInt runs first, so a non-numeric value throws before anything
        // changes. ismobilebind 0 also copies mobile into the profile's mobile, and an empty
        // address keeps the old one. For example os 1, mobile m, ismobilebind 0 and an empty
        // address give isValid 1, verify mobile m, mobile m and an unchanged address.
        try {
            userInfoModel.setIsValid(Integer.parseInt(os));
            userInfoModel.setVerifyMobile(mobile);
            if (ismobilebind == 0) {
                userInfoModel.setMobile(mobile);
            }
            if (!address.equals("")) {
                userInfoModel.setAddress(address);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Every close ends with the pop-bottom-out animation unless a caller overrides it
        // afterwards, as the one-key cancel does.
        super.finish();
        overridePendingTransition(R.anim.notmove, R.anim.pop_bottom_out);
    }

    @Override
    protected void onDestroy() {
        try {
            // Clears the static handle only if it still points to this screen.
            if(currLoginBack==this) {
                currLoginBack=null;
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (cm != null) {
                cm.removePrimaryClipChangedListener(this);
            }
            // Closes a progress screen that a login route may have left open.
            MyProgressActivity.dismiss(getActivity(),0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Applies a verification reply: opcode 1 marks the profile valid and sets the verify mobile,
     * opcode 2 also sets the mobile; other opcodes change nothing. Missing keys throw and are only
     * logged.
     */
    public void passVerify(JSONObject object) {
        try {
            String mobile = object.getString("mobile");
            int opcode = object.getInt("opcode");
            if (opcode == 1) {
                userInfoModel.setIsValid(1);
                userInfoModel.setVerifyMobile(mobile);
            } else if (opcode == 2) {
                userInfoModel.setIsValid(1);
                userInfoModel.setVerifyMobile(mobile);
                userInfoModel.setMobile(mobile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_switch_login_mode)
    public void onTvSwitchLoginModeClicked() {
        // Flips between phone mode 0 and password mode 1: 1 - 0 = 1 and 1 - 1 = 0.
        loginMode = 1 - loginMode;
        updateLoginMode();
    }

    /**
     * Redraws the form for loginMode. With a wap model, 3 opens one-key, 2 shows registration, and
     * otherwise either the bind layout or the last-account layout chosen by the wap login type,
     * which also rewrites loginMode (phone type gives 0, the others 1). Without one, the mode
     * alone chooses the panel. Then the button alpha is updated, and 50 ms later the new page is
     * reported with the previous one as source, e.g. 0 to 1 reports a19-p2 from a19-p1; mode 3 is
     * reported by the one-key page itself.
     */
    private void updateLoginMode() {

        try {
            if (wapLoginModel != null) {
                tvRegisterTip.setVisibility(View.GONE);

                if (loginMode == 3) {
                    oneKeyLoginMode();
                } else if (loginMode == 2) {// 注册面板
                    llThree.setVisibility(View.VISIBLE);
                    llWapThreeLogin.setVisibility(View.GONE);
                    etPhone.setText("");
                    etPhone.setEnabled(true);
                    tvAreaCode.setEnabled(true);
                    tvTitle.setVisibility(View.VISIBLE);
                    tvSwitchRegisterMode2.setVisibility(View.GONE);
                    tvSwitchLoginMode.setVisibility(View.GONE);
                    llInputPhoneMode.setVisibility(View.VISIBLE);
                    llInputPasswordMode.setVisibility(View.GONE);
                    btnLogin.setText("获取短信验证码");
                    tvTitle.setText("注册个人图书馆");
                    tvWapTip.setVisibility(View.VISIBLE);
                    tvWapTip.setText("新人注册并完成任务，免费领VIP");
                } else {
                    llThree.setVisibility(View.GONE);
                    if (isBindThree) {
                        tvWapTip.setVisibility(View.INVISIBLE);
                        switch (loginMode) {
                            case 0:
                                tvTitle.setVisibility(View.VISIBLE);
                                tvTitle.setText("用户绑定");
                                llInputPhoneMode.setVisibility(View.VISIBLE);
                                llInputPasswordMode.setVisibility(View.GONE);
                                tvSwitchLoginMode.setVisibility(View.VISIBLE);
                                tvSwitchRegisterMode2.setVisibility(View.GONE);
                                tvSwitchLoginMode.setText("账号密码登录");
                                btnLogin.setText("绑定并登录");
                                etPhone.setEnabled(true);
                                tvAreaCode.setEnabled(true);
                                break;
                            case 1:
                                tvTitle.setVisibility(View.VISIBLE);
                                tvTitle.setText("用户绑定");
                                tvSwitchLoginMode.setVisibility(View.VISIBLE);
                                llInputPhoneMode.setVisibility(View.GONE);
                                llInputPasswordMode.setVisibility(View.VISIBLE);
                                tvSwitchRegisterMode2.setVisibility(View.GONE);
                                tvSwitchLoginMode.setText("手机号登录");
                                btnLogin.setText("绑定并登录");
                                etUsername.setEnabled(true);
                                break;
                        }
                    } else {
                        tvWapTip.setVisibility(View.VISIBLE);
                        // The VIP wording is used only when the level is above 0 and the
                        // membership is not expired.
                        if (wapLoginModel.getMyLevel() > 0 && wapLoginModel.getIsExpired() == 0) {
                            tvWapTip.setText("使用上次的账号登录，体验全部VIP特权");
                        } else {
                            tvWapTip.setText("使用上次的账号登录，体验更多APP功能");
                        }
                        tvTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText("登录个人图书馆");
                        switch (wapLoginModel.getLoginType()) {
                            case 1:// 手机用户名
                                llInputPhoneMode.setVisibility(View.VISIBLE);
                                llInputPasswordMode.setVisibility(View.GONE);
                                tvSwitchLoginMode.setVisibility(View.GONE);
                                tvSwitchRegisterMode2.setVisibility(View.VISIBLE);
                                btnLogin.setText("获取短信验证码");
                                // The phone and area code come from the wap model and are locked,
                                // so the code can only be sent to that number.
                                etPhone.setEnabled(false);
                                tvAreaCode.setEnabled(false);

                                etPhone.setText(wapLoginModel.getMobile());
                                iChooseCountry = 0;
                                tvAreaCode.setText(wapLoginModel.getMobileAreaCode());

                                loginMode = 0;
                                break;
                            case 2:// 用户名
                                llInputPhoneMode.setVisibility(View.GONE);
                                llInputPasswordMode.setVisibility(View.VISIBLE);
                                tvSwitchLoginMode.setVisibility(View.GONE);
                                btnLogin.setText("登录");
                                etUsername.setEnabled(false);
                                tvSwitchRegisterMode2.setVisibility(View.VISIBLE);

                                etUsername.setText(wapLoginModel.getNickname());

                                loginMode = 1;
                                break;
                            case 3://邮箱
                                llInputPhoneMode.setVisibility(View.GONE);
                                llInputPasswordMode.setVisibility(View.VISIBLE);
                                tvSwitchLoginMode.setVisibility(View.GONE);
                                btnLogin.setText("登录");
                                etUsername.setEnabled(false);
                                tvSwitchRegisterMode2.setVisibility(View.VISIBLE);

                                etUsername.setText(wapLoginModel.getEmail());

                                loginMode = 1;
                                break;
                            case 4://qq
                                llCommon.setVisibility(View.GONE);
                                llThree.setVisibility(View.GONE);
                                llWapThreeLogin.setVisibility(View.VISIBLE);
                                ivWapThreeLogin.setImageResource(R.drawable.third_party_qq);
                                tvSwitchRegisterMode2.setVisibility(View.VISIBLE);
                                loginMode = 1;
                                break;
                            case 5://新浪
                                llCommon.setVisibility(View.GONE);
                                llThree.setVisibility(View.GONE);
                                llWapThreeLogin.setVisibility(View.VISIBLE);
                                ivWapThreeLogin.setImageResource(R.drawable.third_party_sina);
                                tvSwitchRegisterMode2.setVisibility(View.VISIBLE);
                                loginMode = 1;
                                break;
                            case 6://微信
                                llCommon.setVisibility(View.GONE);
                                llThree.setVisibility(View.GONE);
                                llWapThreeLogin.setVisibility(View.VISIBLE);
                                ivWapThreeLogin.setImageResource(R.drawable.third_party_weixin);
                                tvSwitchRegisterMode2.setVisibility(View.VISIBLE);
                                loginMode = 1;
                                break;
                            case 7:// 手机号作为账号
                                llInputPhoneMode.setVisibility(View.GONE);
                                llInputPasswordMode.setVisibility(View.VISIBLE);
                                tvSwitchLoginMode.setVisibility(View.GONE);
                                btnLogin.setText("登录");
                                etUsername.setEnabled(false);
                                tvSwitchRegisterMode2.setVisibility(View.VISIBLE);

                                etUsername.setText(wapLoginModel.getMobile());

                                loginMode = 1;
                                break;
                        }
                    }
                }
            } else {
                switch (loginMode) {
                    case 0:// 手机号输入
                        tvTitle.setVisibility(View.VISIBLE);
                        tvSwitchLoginMode.setVisibility(View.VISIBLE);
                        llInputPhoneMode.setVisibility(View.VISIBLE);
                        llInputPasswordMode.setVisibility(View.GONE);
                        tvSwitchLoginMode.setText("账号密码登录");
                        btnLogin.setText("获取短信验证码");
                        if (isBindThree) {
                            tvTitle.setText("用户绑定");
                            tvWapTip.setVisibility(View.INVISIBLE);
                        } else {
                            tvWapTip.setVisibility(View.VISIBLE);
                            tvWapTip.setText("未注册手机号将自动注册并登录");
                            tvTitle.setText("登录个人图书馆");
                        }
                        loginWarning();
                        break;
                    case 1:// 账号密码输入
                        tvTitle.setVisibility(View.VISIBLE);
                        tvWapTip.setVisibility(View.VISIBLE);
                        tvSwitchLoginMode.setVisibility(View.VISIBLE);
                        llInputPhoneMode.setVisibility(View.GONE);
                        llInputPasswordMode.setVisibility(View.VISIBLE);
                        tvWapTip.setText("欢迎使用个人图书馆");
                        if (isBindThree) {
                            btnLogin.setText("绑定并登录");
                            tvTitle.setText("用户绑定");
                            tvSwitchLoginMode.setText("手机号登录");
                        } else {
                            btnLogin.setText("登录");
                            tvTitle.setText("登录个人图书馆");
                            tvSwitchLoginMode.setText("手机号注册/登录");
                        }
                        loginWarning();
                        break;
                    case 2:// 注册
                        tvWapTip.setVisibility(View.VISIBLE);
                        tvWapTip.setText("新人注册并完成任务，免费领VIP");
                        etPhone.setText("");
                        tvTitle.setVisibility(View.VISIBLE);
                        tvSwitchLoginMode.setVisibility(View.GONE);
                        llInputPhoneMode.setVisibility(View.VISIBLE);
                        llInputPasswordMode.setVisibility(View.GONE);
                        btnLogin.setText("注册");
                        loginWarning();
                        break;
                    case 3:// 一键登录
                        oneKeyLoginMode();
                        break;
                }
            }
            updateBtnLoginEnable();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Posted 50 ms later and reads this.loginMode at that time, so a mode rewritten inside
            // this call, such as by the wap login types, is what gets reported and stored in
            // lastLoginMode.
            handlerTiShi.postDelayed(() -> {
                if (this.loginMode != 3) StatManager.INSTANCE.statPage(
                        getStatCodeByLoginMode(this.loginMode),
                        getStatCodeByLoginMode(lastLoginMode));
                lastLoginMode = this.loginMode;
            }, 50);
        }
    }

    /**
     * Page code for statistics: 0 and 2 share a19-p1, 1 is a19-p2, 3 is a19-p3, -1 falls back to
     * getStatCode() (a19-p0) and anything else gives 0.
     */
    private String getStatCodeByLoginMode(int loginMode) {
        switch (loginMode) {
            case 3:
                return "a19-p3";
            case 2:
            case 0:
                return "a19-p1";
            case 1:
                return "a19-p2";
            case -1:
                return getStatCode();
            default:
                return "0";
        }
    }

    /**
     * Only changes the button's alpha, 0.5 when required input is missing and 1 otherwise; the
     * button stays clickable and the click handlers do the real checks. Phone modes 0 and 2 need a
     * number once spaces are removed, mode 1 needs both fields, and mode 3 leaves the alpha as it
     * is.
     */
    private void updateBtnLoginEnable() {
        try {
            switch (loginMode) {
                case 0:// 手机号输入
                case 2:// 注册
                    if (TextUtils.isEmpty(etPhone.getText().toString().replace(" ", ""))) {
                        btnLogin.setAlpha(0.5f);
                    } else {
                        btnLogin.setAlpha(1);
                    }
                    break;
                case 1:// 账号密码输入
                    String username = etUsername.getText().toString();
                    String password = etPassword.getText().toString();
                    if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                        btnLogin.setAlpha(0.5f);
                    } else {
                        btnLogin.setAlpha(1);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.iv_close)
    public void onIvCloseClicked() {
        //统计关闭
        StatManager.INSTANCE.statClick("a19-p0-b1");
        finish();
    }

    @OnClick(R.id.iv_password_show)
    public void onIvPasswordShowClicked() {
        //统计密码明文显示
        StatManager.INSTANCE.statClick("a19-p2-b8");

        int index = etPassword.getSelectionStart();
        // 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, the hidden state set in initData;
        // any other type is treated as visible. The selection start is saved before and restored
        // after the type change so the cursor stays in place.
        if (etPassword.getInputType() == 129) {//隐藏
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivPasswordShow.setImageResource(R.drawable.ic_password_hide);
        } else {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivPasswordShow.setImageResource(R.drawable.ic_password_show);
        }
        etPassword.setSelection(index);
    }

    @OnClick(R.id.tv_area_code)
    public void onTvAreaCodeClicked() {
        Intent intent = new Intent(getActivity(), ChooseCountry.class);
        intent.putExtra("forceDayMode", true);
        // Request code 10001 is the value onActivityResult matches for the country choice.
        startActivityForResult(intent, 10001);
    }

    /**
     * Requests an SMS code for the typed number. After network, empty and format checks it shows
     * the loading layer and disables the send and login buttons, and each reply branch enables
     * them again. Status 1 stores msgID, shows a success dialog for 2000 ms, hides the system
     * keyboard, opens the code panel and starts the 60-second resend countdown; other statuses
     * show their message, and an empty or -2000 reply or an exception shows the network tip.
     */
    @OnClick(R.id.tv_send_code)
    public void onTvSendCodeClicked() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            final String phone = etPhone.getText().toString().replace(" ", "");
            if (TextUtils.isEmpty(phone)) {
                ShowTiShi("请输入手机号", 3000);
                return;
            }
            if (!StringUtil.isPhoneOK(phone, iChooseCountry)) {
                ShowTiShi("手机号格式不正确", 3000);
                return;
            }
            layout_rel_loading.setVisibility(View.VISIBLE);
            tvSendCode.setEnabled(false);
            btnLogin.setEnabled(false);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // mobiletype=1 and operationtype=1 are fixed; the area code comes from the
                        // same country index used to validate the number.
                        String data = RequestServerUtil.GetDataStringSupportPostGuest(getResources().getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=sendmessagetomobile&m=" + phone + "&areacode=" + CommClass.Final_CountryNo[iChooseCountry] + "&mobiletype=1&operationtype=1", "", true);
                        if (TextUtils.isEmpty(data) || data.equals("-2000")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layout_rel_loading.setVisibility(View.GONE);
                                        tvSendCode.setEnabled(true);
                                        btnLogin.setEnabled(true);
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            return;
                        }
                        final JSONObject jsonObject = new JSONObject(data);
                        final int status = jsonObject.getInt("status");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    layout_rel_loading.setVisibility(View.GONE);
                                    tvSendCode.setEnabled(true);
                                    btnLogin.setEnabled(true);
                                    switch (status) {
                                        case -100:
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            break;
                                        case -1:
                                            ShowTiShi("发送短信失败，请稍候重试", 3000);
                                            break;
                                        case -5:
                                            ShowTiShi("手机号格式不正确", 3000);
                                            break;
                                        case -4:
                                            ShowTiShi("请填写手机号", 3000);
                                            break;
                                        case 10001:
                                            String fMsg = jsonObject.getString("message");
                                            fMsg = Uri.decode(fMsg);
                                            ShowTiShi(fMsg, 3000);
                                            break;
                                        case 1:
                                            // msgID is stored before the code panel opens, because
                                            // the code typed there is checked together with it.
                                            msgID = jsonObject.getString("msgid");
                                            setProgressDialogContents("", "", "已发送验证码");
                                            MyProgressDialog myProgressDialog = new MyProgressDialog(getActivity());
                                            myProgressDialog.setContents(dialogContent[0], dialogContent[1], dialogContent[2]);
                                            myProgressDialog.setState(MyProgressDialog.STATE.success);
                                            myProgressDialog.show();
                                            CommClass.hindInput(true, getActivity(), etPhone);
                                            showCodeLayout(phone, CommClass.Final_CountryNo[iChooseCountry]);
                                            startCountDown();
                                            handlerTiShi.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    myProgressDialog.dismiss();
                                                }
                                            }, 2000);
                                            break;
                                        default:
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    layout_rel_loading.setVisibility(View.GONE);
                                    tvSendCode.setEnabled(true);
                                    btnLogin.setEnabled(true);
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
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
     * Slides the code panel in only when it is not already visible, so a resend keeps it in place.
     * For area code 44 and phone 7700900000 the tip ends with +44 7700900000. The clipboard hint
     * from an earlier code is cleared and the input reset.
     */
    private void showCodeLayout(String phone, String areaCode) {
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

    /**
     * Counts down 60 seconds in one-second ticks; the label shows whole seconds plus one, so 4300
     * ms remaining reads 4 + 1 = 5 s. The send link stays disabled until onFinish restores its
     * text, colour and click.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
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

    /**
     * Returns at once when the panel is not visible. After the slide-out the panel becomes
     * INVISIBLE, which showCodeLayout also treats as hidden, and the clipboard hint is cleared.
     */
    @OnClick(R.id.tv_cancel)
    public void hideCodeLayout() {
        if (flCode.getVisibility() != View.VISIBLE) {
            return;
        }
        AnimationUtil.showAnimationBottom(false, flCode, () -> {
            flCode.setVisibility(View.INVISIBLE);
            tvClipboardCode.setText("");
            tvClipboardCode.setVisibility(View.GONE);
        });
    }

    /**
     * Setting empty text gives length 0, so the code watcher does not fire; the keyboard is
     * attached to the field again and shown for the next attempt.
     */
    private void resetCodeInput() {
        etMobileCode.setText("");
        etMobileCode.requestFocus();
        customKeyboard.setEditText(etMobileCode);
        customKeyboard.setEnable(true);
        customKeyboard.showKeyboard();
    }


    /**
     * Logs in or registers with the typed phone and SMS code. It reuses the dialog from
     * checkPhoneStatus, which was dismissed before this call and is shown again here. Success in
     * add-account mode calls addAccount with add way 4; otherwise it stores the identity,
     * LoginType 10, LoginMode 0 and LoginPhone, keeps the account list, prepares the cache and
     * calls dealLoginSuccessReturnPage. Every failure dismisses the dialog and resets the code
     * input.
     */
    private void loginByPhone(MyProgressDialog myProgressDialog) {
        try {
            if (NetworkManager.isConnection()) {
                String phone = etPhone.getText().toString().replace(" ", "");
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
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String jsondata = RequestServerUtil.GetDataString("/ajax/user.ashx?" + CommClass.urlparam + "&op=mobiledynamiclogin&pushapp=1" +
                                    "&m=" + phone
                                    + "&areacode=" + CommClass.Final_CountryNo[iChooseCountry]
                                    + "&mobicode=" + etMobileCode.getText()
                                    + "&msgid=" + msgID, false);
                            if (!TextUtils.isEmpty(jsondata) && !jsondata.equals("-2000")) {
                                JSONObject json = new JSONObject(jsondata);
                                int status = json.getInt("status");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            switch (status) {
                                                case 1: {
                                                    if (isAddAccount) {
                                                        myProgressDialog.dismiss();

                                                        JSONArray array = json.getJSONArray("NAItem");
                                                        UserInfoModel userInfoModel = UserInfoController.getUserInfoModel((JSONObject) array.get(0));
                                                        addAccount(userInfoModel, 4, null);

                                                    } else {
                                                        // usertype 1 means the number was just registered,
                                                        // which only changes the success wording.
                                                        int isNew = json.getInt("usertype");
                                                        if (isNew == 1) {
                                                            //新用户
                                                            myProgressDialog.setContents("正在登录", "注册失败", "注册成功");
                                                        } else {
                                                            myProgressDialog.setContents("正在登录", "登录失败", "登录成功");
                                                        }
                                                        myProgressDialog.setState(MyProgressDialog.STATE.success);
                                                        myProgressDialog.dismissAfter(2000);


                                                        userCode = json.getString("code");
                                                        userID = json.getString("UID");
                                                        String syslogid = json.getString("syslogid");
                                                        iSysLogIDServer = Integer.parseInt(syslogid);
                                                        JSONArray array = json.getJSONArray("NAItem");
                                                        userInfoModel = UserInfoController.getUserInfoModel((JSONObject) array.get(0));

                                                        iMyLogIDServer = userInfoModel.getMyClassLogID();

                                                        sh.WriteItem("usercode", userCode);
                                                        sh.WriteItem("userid", userID);
                                                        sh.WriteItem("username", name);
                                                        sh.WriteItem("LoginType", "10");
                                                        sh.WriteItem("LoginMode", "0");
                                                        // The number without spaces is saved so
                                                        // checkLastThirdLogin can prefill it when LoginType
                                                        // is 10.
                                                        sh.WriteItem("LoginPhone", phone);
                                                        MLog.i("userID", "用户登录：" + userID);
                                                        cache = SQLiteCacheStatic.GetSQLiteHelper();
                                                        cache.SetUserID(userID);
                                                        cache.CreateTableByLogin();

                                                        checkAccountList(userInfoModel, 4, null);

                                                        //注册推送
                                                        MyApplication.executeInThreadPool(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=addtokenzs", "token=" + Uri.encode("a_" + CommClass.getDeviceID(getContext())), true);

                                                            }
                                                        });

                                                        sh.WriteItem("refreshChatOneList_" + userID, "1");
                                                        if (fromPage.indexOf("mylibrary") == -1) {
                                                            SyncMyFolderUtil s = new SyncMyFolderUtil();
                                                            s.SyncMyFolder(userID);
                                                        }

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
                                                }
                                                // -1 wrong code and -2 expired code keep the panel
                                                // open; -4 and -5 close it at once, -3 frozen and -6
                                                // cancelled close it when their dialog is dismissed,
                                                // and -100 and 10001 only show a message.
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
                                                    dialog.setOnDismissListener(dialog1 -> hideCodeLayout());
                                                    dialog.show();
                                                    break;
                                                }
                                                case -4: {
                                                    myProgressDialog.dismiss();
                                                    resetCodeInput();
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
                                                // Last case, so no break is needed; the server text
                                                // arrives URL-encoded and is decoded before it is
                                                // shown.
                                                case 10001: {
                                                    myProgressDialog.dismiss();
                                                    resetCodeInput();

                                                    String smsg = Uri.decode(json.getString("message"));
                                                    ShowTiShi(smsg, 3000);
                                                }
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
            e.printStackTrace();
        }
    }

    /**
     * 检查手机号状态
     */
    private void checkPhoneStatus() {
        // Asks whether the number is already bound before logging in. Status -1 goes straight to
        // loginByPhone; 10001, -100 and every unlisted status dismiss the dialog and reset the
        // code input. The same progress dialog is dismissed and then handed to loginByPhone, which
        // shows it again.
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                resetCodeInput();
                return;
            }
            final String phone = etPhone.getText().toString().replace(" ", "");
            if (TextUtils.isEmpty(phone)) {
                ShowTiShi("请输入手机号", 3000);
                resetCodeInput();
                return;
            }
            if (!StringUtil.isPhoneOK(phone, iChooseCountry)) {
                ShowTiShi("手机号格式不正确", 3000);
                resetCodeInput();
                return;
            }

            final MyProgressDialog myProgressDialog = new MyProgressDialog(this);

            myProgressDialog.setContents("正在登录", "登录失败", "登录成功");
            myProgressDialog.setState(MyProgressDialog.STATE.loading);
            myProgressDialog.show();
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = "/ajax/user.ashx?" + CommClass.urlparam + "&op=querymobileisused&m=" + phone + "&areacode=" + CommClass.Final_CountryNo[iChooseCountry];
                        String Json = RequestServerUtil.GetDataString(url, false);
                        if (!TextUtils.isEmpty(Json) && !Json.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(Json);
                            final int status = jsonObject.getInt("status");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // default is written first, but a switch still matches
                                        // every case label before falling back to it.
                                        switch (status) {
                                            default:
                                                myProgressDialog.dismiss();
                                                resetCodeInput();
                                                break;
                                            case 10001:
                                                myProgressDialog.dismiss();
                                                String message = Uri.decode(jsonObject.getString("message"));
                                                ShowTiShi(message, 3000);
                                                resetCodeInput();
                                                break;
                                            case -100:
                                                myProgressDialog.dismiss();
                                                resetCodeInput();
                                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                break;
                                            case -1:
                                                myProgressDialog.dismiss();
                                                loginByPhone(myProgressDialog);
                                                break;
                                            case 1:
                                                // loginMode 0 goes straight to login. Any other
                                                // mode, such as 2 set by the register switch, first
                                                // asks whether to log in with the number that is
                                                // already bound.
                                                if(loginMode == 0){
                                                    loginByPhone(myProgressDialog);
                                                }else{
                                                    myProgressDialog.dismiss();
                                                    String nickName = Uri.decode(jsonObject.getString("nickname"));
                                                    ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
                                                    choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                                        @Override
                                                        public boolean onLeftClick(String content) {
                                                            // Cancelling the dialog fires its cancel listener,
                                                            // which closes the code panel; back has the same
                                                            // effect.
                                                            choiceDialog.cancel();
                                                            return true;
                                                        }

                                                        @Override
                                                        public boolean onCentreClick() {
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onRightClick(String content) {//立即登陆
                                                            // Logging in anyway reuses the dismissed progress
                                                            // dialog, which loginByPhone shows again.
                                                            loginByPhone(myProgressDialog);
                                                            return false;
                                                        }
                                                    });
                                                    choiceDialog.setTitle("注册提示");
                                                    choiceDialog.setContentText1("当前手机号已绑定过馆名为：\n“" + nickName + "”的个人图书馆账号");
                                                    choiceDialog.setLeftText("取消").setTextColor(0xFF000000);
                                                    choiceDialog.setRightText("立即登录").setTextColor(0xFF11D16D);
                                                    choiceDialog.setOnCancelListener(dialog -> hideCodeLayout());
                                                    choiceDialog.show();
                                                }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    resetCodeInput();
                                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                    myProgressDialog.dismiss();
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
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
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    resetCodeInput();
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    myProgressDialog.dismiss();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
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
     * 清除用户名
     */
    @OnClick(R.id.iv_username_delete)
    public void onIvUsernameDeleteClicked() {
        // Clearing the text runs the field's watchers, which hide the delete icon and lower the
        // login button's alpha in password mode.
        try {
            etUsername.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除手机号
     */
    @OnClick(R.id.iv_phone_delete)
    public void onIvPhoneDeleteClicked() {
        // Clearing runs the phone watcher, so the delete icon hides and the button alpha drops to
        // 0.5 in phone modes.
        try {
            etPhone.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 去注册
     */
    @OnClick(R.id.tv_switch_register_mode)
    public void onTvSwitchRegisterClicked() {
        // Mode 2 is register mode. The saved wap login model is dropped so it is not reused after
        // switching.
        loginMode = 2;
        wapLoginModel = null;
        // Hides the second register link that the wap layouts had shown.
        tvSwitchRegisterMode2.setVisibility(View.GONE);
        updateLoginMode();
    }

    /**
     * Shows a full-screen consent dialog before a login action. The close icon or a tap on the
     * background only dismisses it; the service and privacy links open their pages; agree ticks
     * flPrivacySelector, runs ifAgree, counts the click and dismisses. The page is counted as
     * a19-p4 when the dialog is built.
     */
    private void showPrivacyTip(Runnable ifAgree) {
        try {
            StatManager.INSTANCE.statPage("a19-p4", getNextStatCode());
            Dialog dialog = new Dialog(getActivity(), R.style.comment_dialog);
            View contentView = getLayoutInflater().inflate(R.layout.dialog_login_privacy, null);
            dialog.setContentView(contentView);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
            lp.width = -1;
            lp.height = -1;
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setAttributes(lp);
            TextView tvService = contentView.findViewById(R.id.tv_service);
            TextView tvPrivacy = contentView.findViewById(R.id.tv_privacy);
            TextView tvAgree = contentView.findViewById(R.id.tv_agree);
            AppCompatImageView ivClose = contentView.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(v -> {
                dialog.dismiss();
            });
            contentView.setOnClickListener(v -> {
                dialog.dismiss();
            });
            tvService.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BrowserActivity.class);
                intent.putExtra("frompage", "useragreement");
                startActivity(intent);
            });
            tvPrivacy.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BrowserActivity.class);
                intent.putExtra("frompage", "privacypolicy");
                startActivity(intent);
            });
            tvAgree.setOnClickListener(v -> {
                flPrivacySelector.setSelected(true);
                ifAgree.run();
                StatManager.INSTANCE.statClick("a19-p4-b1");
                dialog.dismiss();
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收不到验证码
     */
    @OnClick(R.id.tv_not_receive_code)
    public void onTvNotReceiveCodeClicked() {
        // Opens the help page for missing codes, tagged with from set to login.
        Intent intent = new Intent(this, MobilenotReceiveValidCodedActivity.class);
        intent.putExtra("from", "login");
        startActivity(intent);
    }

    @Deprecated
    public void LoginUserByQQWeb(final HashMap hashMapUserInfo) {
    }

    public void saveRegisterInfo(final String strJson, final int iSnsType, final String strPwd) {
    }

    /**
     * Clips whose description label equals this app's package name are ignored. Only the first
     * item's text counts, and only when it is exactly six numeric characters while the code panel
     * is visible and fewer than six characters are typed. For example 123456 is offered as a
     * tappable hint, while 1234567 fails the length check.
     */
    @Override
    public void onPrimaryClipChanged() {
        try {
            ClipData primaryClip = cm.getPrimaryClip();
            if (primaryClip != null && primaryClip.getItemCount() > 0) {
                if(primaryClip.getDescription() != null && TextUtils.equals(primaryClip.getDescription().getLabel(), CommClass.getPackageName())){
                    //本应用复制的文本，不提示
                    return;
                }
                CharSequence itemAt = primaryClip.getItemAt(0).getText();
                MLog.i("onPrimaryClipChanged:"+itemAt);
                if (itemAt != null) {
                    if(itemAt.length() == 6 && CommClass.isNumeric(itemAt)){
                        if(flCode.getVisibility() == View.VISIBLE && etMobileCode.getText().length() < 6){
                            // The text is captured for the click listener, so a later clipboard
                            // change does not alter what gets entered.
                            CharSequence s = itemAt;
                            tvClipboardCode.setText("点击输入验证码\n"+itemAt);
                            tvClipboardCode.setVisibility(View.VISIBLE);
                            tvClipboardCode.setOnClickListener(v -> {
                                ClickStatUtil.stat("56-2-16");
                                tvClipboardCode.setText("");
                                tvClipboardCode.setVisibility(View.GONE);
                                // The field is emptied first and the code is set on a later loop
                                // pass via post, so the watcher sees one change from empty to six
                                // digits and calls onCodeInputFinished.
                                etMobileCode.setText("");
                                etMobileCode.post(() -> {
                                    etMobileCode.setText(s);
                                });
                            });
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getStatCode() {
        return "a19-p0";
    }
}
