package com.obvetro.client.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.DownloadDocumentManager;
import com.obvetro.client.activity.util.DownloadEpubManager;
import com.obvetro.client.activity.util.DownloadTrialEpubUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CrawLingFinishController;
import com.obvetro.client.controller.MyMessageController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.push.util.UploadTokenUtil;
import com.obvetro.client.service.Doc360Service;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CircleDataLoadUtil;
import com.obvetro.client.util.ClassSynchronizeUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.umeng.socialize.UMShareAPI;
import java.net.URLEncoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginBack extends ActivityBase implements ClipboardManager.OnPrimaryClipChangedListener {

    String name;
    String userID;
    String userCode;
    String strRegid = "";

    private int iSysLogIDServer = -1;
    private int iMyLogIDServer = -1;
    UMShareAPI mShareAPI;

    private int iSnsType;//第3方登录类型;1:qq,2:sina,4:weixin
    private int iSnsTypePar = 0;
    private String namePar = "";
    private String strUnionIDPar = "";
    private String snsbindinfoPar = "";
    private String smallphotoPar = "";
    private String photoPar = "";
    static LoginBack currLoginBack;
    HashMap<String, String> mapSnsUserInfo;

    private UserInfoController userInfoController;
    UserInfoModel userInfoModel;

    ImageView imgTreePartyQQ;
    ImageView imgTreePartySina;
    ImageView imgTreePartyWeiXin;

    private CountDownTimer countDownTimer;
    private ClipboardManager cm;
    private int loginMode = 0;
    private int iChooseCountry;
    private boolean isAddAccount;
    Handler handlerShowChooseCountry;
    Handler handler;

    /**
     * Each icon may be null and is then skipped.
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
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // UI changes go through handler instead of being made from this pool thread.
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
                        // A missing map key makes encode or equals throw inside the try. That ends
                        // as code 3.
                        String strNickName = URLEncoder.encode(mapSnsUserInfo.get("nickname"));
                        String strSnsType = mapSnsUserInfo.get("snstype");
                        String strLargePhoto = mapSnsUserInfo.get("authorizeStatus");
                        String strSmallPhoto = URLEncoder.encode(mapSnsUserInfo.get("figureurl"));
                        String strExpires = mapSnsUserInfo.get("expiresin");
                        String strToken = mapSnsUserInfo.get("token");
                        String strSnsInfo = "";
                        // The snstype values follow the mapping on iSnsType: 1 QQ, 2 Sina, 4
                        // WeiXin. Any other value leaves strSnsInfo empty. The request sends the
                        // iSnsType field, not this map value, so the two must agree.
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

                            // The literal "-2000" from GetDataString counts as a failed request
                            // and maps to code 3, the same as having no connection.
                            if (!str.equals("-2000")) {

                                JSONObject job = new JSONObject(str);

                                String status = job.getString("status");

                                // Status 1 and 3 are both treated as a successful login.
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
                                        // Returning here still runs the finally block, so the
                                        // handler gets a message with what 0 and the progress
                                        // screen is dismissed. The login fields and stored items
                                        // below are left untouched.
                                        return;
                                    }
                                    userInfoModel = new UserInfoModel();
                                    userCode = job.getString("code");
                                    userID = job.getString("UID");
                                    // A non-numeric syslogid throws here and the whole login ends
                                    // as code 3.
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
                                    // SetUserID must come before CreateTableByLogin so the tables
                                    // are created for this user.
                                    cache = SQLiteCacheStatic.GetSQLiteHelper();
                                    cache.SetUserID(userID);
                                    cache.CreateTableByLogin();

                                    // This uses the same 5/7/6 login-type mapping as the
                                    // add-account branch. An unknown snstype skips
                                    // checkAccountList.
                                    if (strSnsType.equals("1")) {//Qzone
                                        checkAccountList(userInfoModel, 5, strAuthorize);
                                    } else if (strSnsType.equals("4")) {//WeiXin
                                        checkAccountList(userInfoModel, 7, strAuthorize);
                                    } else if (strSnsType.equals("2")) {//SinaMB
                                        checkAccountList(userInfoModel, 6, strAuthorize);
                                    }

                                    // The token upload runs on its own pool thread. Its result is
                                    // ignored and never changes msg.
                                    MyApplication.executeInThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=addtokenzs";
                                            String post = "token=" + Uri.encode("a_" + CommClass.getDeviceID(getContext()));
                                            RequestServerUtil.GetDataString(url, post, true);
                                        }
                                    });
                                } else if (status.equals("2")) {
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
                                    // This is stored already URL-encoded, the same form that went
                                    // into the request.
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
                        // Any outcome above 1 (3, 4, 5, 6 or 8) makes the third-party icons
                        // clickable again. Only 1 stores LoginType and LoginMode. A what of 0 from
                        // the add-account path does neither.
                        if (msg.what > 1) {
                            setImgTreePartyClickable(true);
                        } else if (msg.what == 1) {
                            sh.WriteItem("LoginType", String.valueOf(iSnsType));
                            sh.WriteItem("LoginMode", "1");
                        }
                        // The result is queued ahead of the dismiss on the same handler, so it is
                        // handled first.
                        handler.sendMessage(msg);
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

        // This relies on userInfoModel, userCode, userID, name and both log IDs set by the success
        // branch, so call it only after a what 1 result.
        userInfoController.handleUserDataAfterLoginReg(userInfoModel);
        // Guest data is moved to the user before the download managers and sync start.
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
        // The user's log ID is passed first, then the system log ID.
        ClassSynchronizeUtil.synClass(iMyLogIDServer, iSysLogIDServer, true, true, false);
        CircleDataLoadUtil.initCircleData(true);

        UploadTokenUtil.INSTANCE.upload();
        // A userID of "0" skips the service entirely.
        if (!userID.equals("0")) {
            // A running service gets message 1. Otherwise the service is started with import.
            if (Doc360Service.getDoc360Service() != null) {
                Doc360Service.getDoc360Service().handler.sendEmptyMessage(1);
            } else {
                Doc360Service.startServiceWithImportData(this);
            }
        }
        String from = getIntent().getStringExtra("from");
        EventBus.getDefault().post(new EventModel<>(1, from));

        MyLibraryActivity.launch(this);
        // finish is posted so the library screen is launched before this activity closes.
        handler.post(() -> finish());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent keeps the first intent. Only the "receiver" extra is copied from the new one,
        // and its other extras are dropped.
        getIntent().putExtra("receiver", (Parcelable) intent.getParcelableExtra("receiver"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Every result goes to the share API first so third-party authorization callbacks
            // still arrive.
            mShareAPI.onActivityResult(requestCode, resultCode, data);
            // chooseCountry defaults to 0. A null data with RESULT_OK throws and is caught.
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
        // The icons are re-enabled each time the screen comes back, such as after returning from a
        // third-party app.
        setImgTreePartyClickable(true);
    }

    public HashMap<String, String> getSnsUserInfo() {
        return mapSnsUserInfo;
    }

    /**
     * 更新本地实名认证数据
     */
    public void updateUserInfoModelInfo(String os, String mobile, int ismobilebind, String address) {
        try {
            // A non-numeric os throws here, and none of the following fields are updated.
            userInfoModel.setIsValid(Integer.parseInt(os));
            userInfoModel.setVerifyMobile(mobile);
            // With ismobilebind 0 the verify mobile also becomes the account mobile.
            if (ismobilebind == 0) {
                userInfoModel.setMobile(mobile);
            }
            // An empty address keeps the old one. A null address throws and is caught.
            if (!address.equals("")) {
                userInfoModel.setAddress(address);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.notmove, R.anim.pop_bottom_out);
    }

    @Override
    protected void onDestroy() {
        try {
            // The static is cleared only if it still points at this instance, so a newer LoginBack
            // keeps its reference.
            if(currLoginBack==this) {
                currLoginBack=null;
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (cm != null) {
                cm.removePrimaryClipChangedListener(this);
            }
            // The progress screen is dismissed even if a login is still in flight.
            MyProgressActivity.dismiss(getActivity(),0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    public void passVerify(JSONObject object) {
        try {
            String mobile = object.getString("mobile");
            int opcode = object.getInt("opcode");
            // Opcode 1 marks the account valid. Opcode 2 also sets the account mobile. Other
            // opcodes change nothing.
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
        // This toggles between 0 and 1.
        loginMode = 1 - loginMode;
        updateLoginMode();
    }

}
