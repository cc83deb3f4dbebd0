package com.obvetro.client.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.MyProgressDialog;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;

// Binding a third-party account to the user, either by username and password or by phone
// number and verification code.
// Members used here and declared elsewhere in this class:
//   private void addAccount(UserInfoModel userInfoModel, int loginType, String unionID)
//   private void checkAccountList(UserInfoModel userInfoModel, int loginType, String unionID)
//   private void HidKeyBoard(boolean hidkeyboard)
//   public void hideCodeLayout()
//   private void resetCodeInput()
public class LoginBack extends ActivityBase implements ClipboardManager.OnPrimaryClipChangedListener {
    private boolean isAddAccount;
    HashMap<String, String> mapSnsUserInfo;
    private int iSnsType;
    private int iChooseCountry;
    private String msgID;
    UserInfoModel userInfoModel;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_mobile_code)
    EditText etMobileCode;
    EditText etUsername;
    EditText etPassword;
    private Button btnLogin;
    String name;
    String userCode;
    String userID;
    private int iSysLogIDServer = -1;
    private int iMyLogIDServer = -1;
    Handler handler;

    // 按用户名和密码绑定 第三方账号
    private void bindThreeByUsername() {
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
                    String pwd_ = StringUtil.md5Encrypt(pwd.toLowerCase());
                    String params = "&op=snsbindaccountbynickname&snstype=" + iSnsType + "&unionid=" + unionID + "&n=" + nickName + "&snsbindinfo=" + Uri.encode(snsBinfInfoString) + "&smallphoto=" + smallPhoto + "&photo=" + smallPhoto + "&c1=" + name_ + "&c2=" + pwd_;
                    String ret = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + params, false);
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
                                        handler.postDelayed(() -> {
                                            progressDialog.dismiss();
                                            handler.sendEmptyMessage(1);
                                        }, 2000L);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                });


                                RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=addtokenzs", "token=" + Uri.encode("a_" + CommClass.getDeviceID(getContext())), true);
                            }
                        } else {
                            runOnUiThread(() -> {
                                try {
                                    btnLogin.setClickable(true);
                                    layout_rel_loading.setVisibility(View.GONE);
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
                                                public void onleftBtnClick() {
                                                    hideCodeLayout();
                                                    Intent intent = new Intent(getActivity(), IceJudge.class);
                                                    intent.putExtra("accountcoded", AccoundCodeI);
                                                    intent.putExtra("uid", "");
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void onRightBtnClick() {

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


}
