/*
 * Shows the user's login mobile number in masked form and runs two SMS-verified actions on it:
 * changing to a new number and unbinding it. Either button sets sendmsgtype (3 for change, 1 for
 * unbind) and calls sendmobilecode, whose worker thread asks the server for a code and reports
 * back through handlerSend; on success the ValidateCodeView opens. When the user finishes entering
 * the code, sendmsgtype picks verifychangmobile or unbindmobile, and each posts the server status
 * to its own handler, which moves on, reports a network problem, or shows a retry dialog. The
 * request id resmsgid, the entered code mobicode and resmobile are shared fields written by worker
 * threads and view callbacks and read in later steps.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UpdateColumnModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.FrameToastDialog;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.obvetro.client.widget.ValidateCodeView;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class UpdateMobileInfo extends ActivityBase {
    private RelativeLayout layoutTop, layoutAll;
    private TextView contentTv;
    private ScrollView scrollViewLogin;
    private RelativeLayout relativeLayout1;
    private TextView titText;
    private TextView txtTip;
    private TextView txtMobileTit;
    private TextView txtMobile;
    private Button btnChangeMobile, btnUnBindMobile;
    private ValidateCodeView validateCodeView;
    private ShowLoadingTiShiDialog tishi;
    private RelativeLayout layout_rel_tishi, layout_rel_tishi_with_title;
    private TextView txt_tishi, txt_tishi_tit, txt_tishi2;
    private ChoiceDialog choiceDialog;
    /**
     * Set by the tapped button: 3 for changing the number, 1 for unbinding. It is sent as the type
     * parameter of the code request and later decides which verify call onFinish makes, so it must
     * be set before sendmobilecode runs.
     */
    private int sendmsgtype;
    /**
     * resmsgid and resmobile come from a successful code request, and resmsgid may be replaced by
     * a non-empty id from ValidateCodeView. mobicode holds the last entered code and is reset to
     * empty when the server rejects it or reports it expired.
     */
    String resmsgid = "", resmobile = "", mobicode = "";
    private View vState;
    /**
     * Read from the launching intent; when false, the unbind button only shows a tip and never
     * requests a code.
     */
    boolean isAllowUnBindMobile = false;
    /**
     * Returns the last instance whose onCreate ran, or null if none has been created yet, so code
     * outside this activity can post to handlerUpdateMobile.
     */
    public static UpdateMobileInfo getCurrInstance()
    {
        return updateMobileInfo;
    }
    static UpdateMobileInfo updateMobileInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.update_mobile_info);
        try
        {
            // Stored first, so getCurrInstance returns this screen even if later setup throws.
            updateMobileInfo=this;
            mobile = getIntent().getStringExtra("mobile");
            isAllowUnBindMobile=getIntent().getBooleanExtra("isAllowUnBindMobile",false);
            // initView has to come before the theme call and the setText below, because both touch
            // views that it looks up.
            initView();
            setResourceByIsNightMode(IsNightMode);//设置主题
            txtMobile.setText(StringUtil.getHidePhoneString(mobile));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Number passed in by the launching intent; it becomes the m parameter of the code request and
     * can be replaced through handlerUpdateMobile.
     */
    String mobile = "";
    public void initView() {
        try {
            initBaseUI();
            tishi = new ShowLoadingTiShiDialog(getActivity());
            choiceDialog = new ChoiceDialog(getActivity());
            validateCodeView = (ValidateCodeView) findViewById(R.id.line_payvalidatecode);
            validateCodeView.setActivity(getActivity());
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage();
                }
            });
            titText = (TextView) findViewById(R.id.tit_text);
            scrollViewLogin = (ScrollView) findViewById(R.id.scrollViewLogin);
            relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
            txtTip = (TextView) findViewById(R.id.txtTip);
            layoutTop = (RelativeLayout) findViewById(R.id.layoutTop);
            layoutAll = (RelativeLayout) findViewById(R.id.layoutAll);
            txtMobileTit = (TextView) findViewById(R.id.txtMobileTit);
            txtMobile = (TextView) findViewById(R.id.txtMobile);
            btnChangeMobile = (Button) findViewById(R.id.btnChangeMobile);
            btnUnBindMobile = (Button) findViewById(R.id.btnUnBindMobile);
            validateCodeView.setOnValidateCodeFinishListener(new ValidateCodeView.OnValidateCodeFinishListener() {
                @Override
                public void onFinish(String mcode, String mid) {
                    // This loading dialog is closed by tishi.hide() in whichever verify handler
                    // receives the result.
                    tishi.showTiShiDialog("手机验证中");
                    mobicode=mcode;
                    // An empty id keeps the request id saved by sendmobilecode; a non-empty one
                    // replaces it before the verify request is built.
                    if(!mid.equals(""))
                    {
                        resmsgid=mid;
                    }
                    if (sendmsgtype == 3) {
                        //手机短信验证修改手机号
                        verifychangmobile();
                    } else if (sendmsgtype == 1) {
                        //解绑
                        unbindmobile();
                    }
                }
            });
            this.choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onCentreClick() {
                    // The dialog's title text marks which notice is showing. Only the wrong-code
                    // and expired-code titles reopen code entry, so the frozen-account notice just
                    // closes. Renaming those titles in the verify handlers without changing them
                    // here stops the reopen.
                    String content = choiceDialog.getTxtDialogTit().getText().toString().trim();
                    if (content.equals("验证码错误") || content.equals("验证码超时")) {
                        // Reopened with false and no resend link, unlike the first show in
                        // handlerSend.
                        validateCodeView.show("为了保障你的账户安全，请输入手机号" + resmobile + "收到的验证码。", false);
                    }
                    choiceDialog.dismiss();
                    return false;
                }

                @Override
                public boolean onLeftClick(String content) {
                    return false;
                }

                @Override
                public boolean onRightClick(String content) {
                    return false;
                }
            });
            this.choiceDialog.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
                @Override
                public void onKeyBackDeal() {
                    // The back key gets the same handling as the centre button, so closing the
                    // dialog either way returns to code entry after a wrong or expired code.
                    String content = choiceDialog.getTxtDialogTit().getText().toString().trim();
                    if (content.equals("验证码错误") || content.equals("验证码超时")) {
                        validateCodeView.show("为了保障你的账户安全，请输入手机号" + resmobile + "收到的验证码。", false);
                    }
                    choiceDialog.dismiss();
                }
            });
            btnChangeMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //修改登陆手机号
                    if (NetworkManager.isConnection()) {
                        // Disabled until handlerSend runs, which blocks a second request while one
                        // is in flight; handlerSend re-enables both buttons whatever the result.
                        btnChangeMobile.setEnabled(false);
                        layout_rel_loading.setVisibility(View.VISIBLE);
                        // Must be set before sendmobilecode, because its worker reads the value
                        // into the request URL.
                        sendmsgtype = 3;
                        sendmobilecode();
                    } else {
                        ShowTiShi("当前网络异常，请稍后重试");
                    }
                }
            });
            btnUnBindMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isAllowUnBindMobile)
                    {
                        //解绑手机
                        if (NetworkManager.isConnection()) {
                            btnUnBindMobile.setEnabled(false);
                            sendmsgtype = 1;
                            layout_rel_loading.setVisibility(View.VISIBLE);
                            sendmobilecode();
                        } else {
                            ShowTiShi("当前网络异常，请稍后重试");
                        }
                    }else
                    {
                        // Shown for 3000 ms and no request is made; the tip says an email must be
                        // filled in before unbinding.
                        ShowTiShi("需填写邮箱后解除绑定",3000,false);
                    }
                }
            });
            layout_rel_tishi = (RelativeLayout) findViewById(R.id.layout_rel_tishi);
            txt_tishi = (TextView) findViewById(R.id.txt_tishi);
            layout_rel_tishi_with_title = (RelativeLayout) findViewById(R.id.layout_rel_tishi_with_title);
            txt_tishi_tit = (TextView) findViewById(R.id.txt_tishi_tit);
            txt_tishi2 = (TextView) findViewById(R.id.txt_tishi2);
            layoutRelLoadingdialog=(RelativeLayout)findViewById(R.id.layout_rel_loading);
            vState=findViewById(R.id.v_state);
            contentTv=(TextView)findViewById(R.id.contentTv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * what 1 always replaces mobile with msg.obj, but the text changes only when the new value is
     * non-empty. The number is then shown masked.
     */
    Handler handlerUpdateMobile=new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    mobile=(String) msg.obj;
                    if (!TextUtils.isEmpty(mobile)){
                        txtMobile.setText(StringUtil.getHidePhoneString(mobile));
                    }
                    break;
            }
        }
    };
    /**
     * Runs on the main thread with the status from sendmobilecode. It first hides the loading
     * layer and re-enables both buttons, so every outcome leaves the screen usable again. Status 1
     * opens code entry with the resend link, each listed failure code shows a tip, and any other
     * status shows nothing. For example, a reply with status -5 arrives here as what -5 and shows
     * the wrong-format tip.
     */
    Handler handlerSend = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (layout_rel_loading != null) {
                    layout_rel_loading.setVisibility(View.GONE);
                }
                btnUnBindMobile.setEnabled(true);
                btnChangeMobile.setEnabled(true);
                switch (msg.what) {
                    case 1:
                        //成功
                        validateCodeView.show("为了保障你的账户安全，请输入手机号" + resmobile + "收到的验证码。", true, resendurl);
                        break;

                    case -5:
                        ShowTiShi("登录手机格号码格式不正确");
                        break;

                    case -4:
                        ShowTiShi("请填写登录手机号码");
                        break;

                    // Status 3 shows the same tip as -4.
                    case 3:
                        ShowTiShi("请填写登录手机号码");
                        break;

                    // sendmobilecode itself produces only -2000, from a failed request or any
                    // exception; the other negative codes here can only come from the server
                    // status and share the network tip.
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;

                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;

                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;

                    case -1:
                        ShowTiShi("手机验证码发送失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Full host-plus-path URL of the last code request, handed to ValidateCodeView for resending;
     * written on the worker thread before the request is sent.
     */
    private String resendurl = "";

    /**
     * Runs the request on the shared thread pool. The Message is created outside the try, so the
     * finally block posts it on every path: with the server status, or with -2000 when the request
     * returns that string or anything throws, such as a reply that is not JSON or has no status.
     */
    private void sendmobilecode() {
        //发送手机短信验证码
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    // areacode is always sent empty; type carries sendmsgtype and m the local
                    // number.
                    String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=sendmobilecode&m=" + mobile + "&areacode=&type=" + sendmsgtype + "";
                    resendurl = UpdateMobileInfo.this.getResources().getString(R.string.app_Resaveart_api_host) + url;//重发链接
                    String str = RequestServerUtil.GetDataString(url, true);
                    // The string -2000 is treated as a failure marker rather than JSON and passed
                    // on as the number -2000.
                    if (!str.equals("-2000")) {
                        JSONObject json = new JSONObject(str);
                        int status = json.getInt("status");
                        // msgid and mobile are read only on success; a missing key throws, and the
                        // result becomes -2000.
                        if (status == 1) {
                            resmsgid = json.getString("msgid");
                            resmobile = json.getString("mobile");
                        }
                        msg.what = status;
                    } else {
                        msg.what = Integer.parseInt(str);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    msg.what = Integer.parseInt("-2000");
                } finally {
                    handlerSend.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Receives the status from verifychangmobile. Status 1 hands the request id and entered code
     * to EditLoginMobile and closes this screen. -1 and -2 clear mobicode and show a dialog whose
     * title the dialog listener uses to reopen code entry. Network codes clear the typed code and
     * show a toast, and any other status only hides the loading dialog.
     */
    Handler handlerVerifySuccess = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                tishi.hide();
                switch (msg.what) {
                    case 1:
                        //验证成功，跳转到更换手机号页面
                        Intent intent=new Intent();
                        intent.putExtra("msgid",resmsgid);
                        intent.putExtra("mobicode",mobicode);
                        intent.setClass(UpdateMobileInfo.this,EditLoginMobile.class);
                        startActivity(intent);
                        // Finishing after startActivity takes this screen off the back stack, so
                        // pressing back on the next screen does not return here.
                        closePage();
                        break;
                    case -1000:
                        validateCodeView.clearText();
                        new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -2000:
                        validateCodeView.clearText();
                        new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -100:
                        validateCodeView.clearText();
                        new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -1:
                        mobicode="";
                        choiceDialog.setTitle("验证码错误");
                        choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                        choiceDialog.setContentText1("输入的验证码错误，请重新输入");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                        choiceDialog.show();
                        // Hidden so the dialog is the only prompt; the dialog's centre click or
                        // back key shows it again.
                        validateCodeView.hide();
                        break;
                    case -2:
                        mobicode="";
                        choiceDialog.setTitle("验证码超时");
                        choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                        choiceDialog.setContentText1("输入的验证码已失效，请重新获取");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                        choiceDialog.show();
                        validateCodeView.hide();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the entered code and request id for checking on the pool thread. Unlike
     * sendmobilecode, it checks connectivity first: no connection gives -1000, a -2000 reply gives
     * -100, an exception gives -1000, and otherwise the server status goes to
     * handlerVerifySuccess.
     */
    private void verifychangmobile() {
        //修改手机号
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=mobiverifymsg&mobicode=" + mobicode + "&msgid=" + resmsgid + "";
                    if (NetworkManager.isConnection()) {
                        String str = RequestServerUtil.GetDataString(url, true);
                        if (!str.equals("-2000")) {
                            JSONObject json = new JSONObject(str);
                            int status = json.getInt("status");
                            handlerVerifySuccess.sendEmptyMessage(status);
                        } else {
                            handlerVerifySuccess.sendEmptyMessage(-100);
                        }
                    } else {
                        handlerVerifySuccess.sendEmptyMessage(-1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handlerVerifySuccess.sendEmptyMessage(-1000);
                }
            }
        });
    }

    /**
     * Maps statuses like handlerVerifySuccess, with two differences: success clears the local copy
     * of the number and closes after a delay, and -3 shows an account-frozen notice.
     */
    Handler handlerUnbindSuccess = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                tishi.hide();
                switch (msg.what) {
                    case 1:
                        //解绑成功
                        tishi.showTiShiDialog("解绑成功",R.drawable.icon_toastsuccess);
                        UserInfoController con=new UserInfoController();
                        ArrayList<UpdateColumnModel> arrayList=new ArrayList<>();
                        // Writes an empty mobile column for userID, so the local user record
                        // matches the unbind just done on the server.
                        arrayList.add(new UpdateColumnModel("mobile",""));
                        con.updateByUserID(arrayList,userID);
                        // The safety settings screen is refreshed only when getCurrInstance
                        // returns a live instance rather than null.
                        SafetySettingActivity safetySettingActivity=SafetySettingActivity.getCurrInstance();
                        if(safetySettingActivity!=null)
                        {
                            safetySettingActivity.handlerRefresh.sendEmptyMessage(1);
                        }
                        // Closes 2000 ms later so the success toast stays visible; posting on the
                        // button view runs the close on the main thread.
                        btnChangeMobile.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closePage();
                            }
                        }, 2000);

                        break;
                    case -1000:
                        validateCodeView.clearText();
                        new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -2000:
                        validateCodeView.clearText();
                        new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -100:
                        validateCodeView.clearText();
                        new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -1:
                        mobicode="";
                        choiceDialog.setTitle("验证码错误");
                        choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                        choiceDialog.setContentText1("输入的验证码错误，请重新输入");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                        choiceDialog.show();
                        validateCodeView.hide();
                        break;
                    case -2:
                        mobicode="";
                        choiceDialog.setTitle("验证码超时");
                        choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                        choiceDialog.setContentText1("输入的验证码已失效，请重新获取");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                        choiceDialog.show();
                        validateCodeView.hide();
                        break;
                    // This title is not one of the two the dialog listener checks, so closing this
                    // notice does not reopen code entry.
                    case -3:
                        choiceDialog.setTitle("操作提示");
                        choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#FF3B30"));
                        choiceDialog.setContentText1("你的账号已被冻结，如有疑问请联系客服处理");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                        choiceDialog.show();
                        validateCodeView.hide();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Uses the same request pattern and error mapping as verifychangmobile, but with op
     * unbindmobile and results posted to handlerUnbindSuccess.
     */
    private void unbindmobile() {
        //解绑手机
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=unbindmobile&mobicode=" + mobicode + "&msgid=" + resmsgid + "";
                    if (NetworkManager.isConnection()) {
                        String str = RequestServerUtil.GetDataString(url, true);
                        if (!str.equals("-2000")) {
                            JSONObject json = new JSONObject(str);
                            int status = json.getInt("status");
                            handlerUnbindSuccess.sendEmptyMessage(status);
                        } else {
                            handlerUnbindSuccess.sendEmptyMessage(-100);
                        }
                    } else {
                        handlerUnbindSuccess.sendEmptyMessage(-1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handlerUnbindSuccess.sendEmptyMessage(-1000);
                }
            }
        });
    }

    /**
     * Finishes the activity and then stops the code view's timer; finish only schedules the close,
     * so the timer call still runs. A failure in either step is printed and ignored.
     */
    public void closePage() {
        try {
            finish();
            validateCodeView.destroyTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RelativeLayout layoutRelLoadingdialog;
    /**
     * 通过判断NightMode值来修改界面背景色
     *
     * @param IsNightMode 0表示白天模式 1表示黑夜模式
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        // Any value other than "1", including "0", gets the day colours; a null value throws
        // inside the try, which is printed and leaves these views unstyled.
        try {
            // Base class styling runs first, so for any view it also styles, the values set below
            // are the ones that remain.
            super.setResourceByIsNightMode(IsNightMode);
            if (IsNightMode.equals("1")) {
                //黑夜模式
                layoutAll.setBackgroundResource(R.color.bg_level_1_night);
                layoutTop.setBackgroundResource(R.color.bg_level_2_night);
                titText.setTextColor(getResources().getColor(R.color.text_tit_night));
                txtTip.setTextColor(getResources().getColor(R.color.text_tip_night));
                txtMobileTit.setTextColor(getResources().getColor(R.color.text_tit_night));
                txtMobile.setTextColor(getResources().getColor(R.color.text_tip_night));
                btnChangeMobile.setBackgroundResource(R.drawable.login_btn_login_bg_1);
                btnUnBindMobile.setBackgroundResource(R.drawable.login_btn_register_bg_1);
                btnChangeMobile.setTextColor(Color.WHITE);
                btnUnBindMobile.setTextColor(Color.parseColor("#000000"));
            } else {
                //日间模式
                layoutAll.setBackgroundColor(Color.parseColor("#EFEFF4"));
                layoutTop.setBackgroundColor(Color.parseColor("#ffffff"));
                titText.setTextColor(getResources().getColor(R.color.color_head_title));
                txtTip.setTextColor(Color.parseColor("#888888"));
                txtMobileTit.setTextColor(Color.parseColor("#000000"));
                txtMobile.setTextColor(Color.parseColor("#b2b2b2"));
                btnChangeMobile.setBackgroundResource(R.drawable.login_btn_login_bg);
                btnChangeMobile.setTextColor(Color.parseColor("#ffffff"));
                btnUnBindMobile.setTextColor(Color.parseColor("#000000"));
                btnUnBindMobile.setBackgroundResource(R.drawable.login_btn_register_bg);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
