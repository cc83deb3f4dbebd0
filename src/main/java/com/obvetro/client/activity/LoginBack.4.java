package com.obvetro.client.activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.MultipleAccountsController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MultipleAccountsModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.OneKeyLoginUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.net.URLEncoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginBack extends ActivityBase implements ClipboardManager.OnPrimaryClipChangedListener {
    private int iSysLogIDServer = -1, iMyLogIDServer = -1;
    private LinearLayout llPrivacy;
    private Button btnLogin;
    String userCode;
    String userID;
    UserInfoModel userInfoModel;
    private UserInfoController userInfoController;
    String fromPage;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_wap_tip)
    TextView tvWapTip;
    @BindView(R.id.ll_recent)
    LinearLayout llRecent;
    @BindView(R.id.ll_common)
    LinearLayout llCommon;
    @BindView(R.id.ll_three_choose)
    LinearLayout llThreeChoose;
    @BindView(R.id.ll_three)
    LinearLayout llThree;
    @BindView(R.id.btn_three_register)
    LinearLayout btnThreeRegister;
    @BindView(R.id.btn_three_bind)
    LinearLayout btnThreeBind;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.layoutTreeParty)
    RelativeLayout layoutTreeParty;
    private boolean isBindThree;
    private int loginMode = 0;
    private boolean isAddAccount;
    private OneKeyLoginUtil oneKeyLoginUtil;

    private void LoginUser(final String UserName, final String Pwds) {
        Message msg = new Message();
        try {
            String Username = URLEncoder.encode(UserName);
            final String MD5Pwd = StringUtil.md5Encrypt(Pwds.toLowerCase());
            String strUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=loginnew&pushapp=1&c1=" + Username + "&c2=" + MD5Pwd;
            if (NetworkManager.isConnection()) {
                String strLogin = RequestServerUtil.GetDataString(strUrl, false);
                if (!strLogin.equals("-2000")) {
                    userInfoModel = new UserInfoModel();
                    JSONObject json = new JSONObject(strLogin);
                    String status = json.getString("status");
                    if (status.equals("1")) {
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
                            sh.WriteItem("username", Username);
                            sh.WriteItem("LoginType", "0");
                            sh.WriteItem("LoginMode",loginMode+"");
                            msg.what = 1;
                            MLog.i("userID", "用户登录：" + userID);
                            cache = SQLiteCacheStatic.GetSQLiteHelper();
                            cache.SetUserID(userID);
                            cache.CreateTableByLogin();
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

    Handler handler;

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

    RelativeLayout frameLayout;

    @Override
    public void onBackPressed() {
        if (frameLayout != null && frameLayout.getVisibility() == View.VISIBLE) {
            frameLayout.setVisibility(View.GONE);
            return;
        }
        ClosePage();
    }

    public Handler handlerVerify;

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

    HashMap<String, String> mapSnsUserInfo;
    private int iSnsType;

    private void checkThreeHasRegistered(final HashMap<String, String> mapUserInfo,final int iSnsType) {
        try {
            if (!NetworkManager.isConnection()) {
                showToast("当前网络异常，请稍后重试");
            }else {
                mapSnsUserInfo = mapUserInfo;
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

}
