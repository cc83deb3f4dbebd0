/*
 * Runs a screen where the user replaces the login mobile number, sending along the old number's
 * SMS code and message id that arrive in the starting intent. onResume fetches a captcha id and
 * picture through getCode, and handlerBitmap shows them. Save checks the new number and the
 * captcha, then sendupdatemobisendmsg asks the server to text the new number, and handlerEditSend
 * opens ValidateCodeView. When the user finishes typing that SMS code, updatemobile submits
 * everything, and handlerEditSuccess reacts to the status. On success it updates the local user
 * table and closes the page after two seconds. The worker threads and the main-thread handlers
 * share the form fields, which are written on the main thread and read when each request URL is
 * built.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UpdateColumnModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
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

/**
 * 通过旧手机修改登录手机
 */
public class EditLoginMobile extends ActivityBase {

    String page = "";
    /**
     * Id of the captcha picture on screen, empty until getCode's main-thread post sets it.
     * onResume fetches a captcha only while this is empty, and both server requests send it as
     * codeid next to the typed regcode.
     */
    String codeid = "";
    /**
     * Rewritten with trimmed text by buttonListener on every edit, and with untrimmed text by the
     * save click. Worker threads read it when they build a URL.
     */
    String mobile = "";
    String codeValue = "";
    /**
     * msgid returned by updatemobisendmsg on status 1. A non-empty mid from ValidateCodeView
     * replaces it after a resend, and updatemobile sends it as msgid.
     */
    String resmsgid = "";
    /**
     * Mobile string returned by the server on a successful send, shown inside the SMS prompt text.
     */
    String resmobile = "";
    /**
     * SMS code typed into ValidateCodeView; updatemobile sends it, and handlerEditSuccess clears
     * it on results -1 and -2.
     */
    String mobicode = "";
    /**
     * The old number's SMS code and message id, read from the intent extras "mobicode" and "msgid"
     * and forwarded unchanged in both server requests.
     */
    String oldmobicode = "";
    String oldmsgid = "";
    /**
     * Captcha picture, assigned together with codeid on the main thread and drawn by handlerBitmap
     * case 1.
     */
    Bitmap bitmap = null;
    /**
     * Request code for ChooseCountry; onActivityResult ignores results carrying any other code.
     */
    private final int Request_Code=0;
    /**
     * Index into CommClass.Final_CountryNames and Final_CountryNo. It starts at 0 and is replaced
     * by the "chooseCountry" result extra, which also defaults to 0.
     */
    int iChooseCountry=0;
    ImageView imgCode;
    ImageView imgRefresh;
    ImageView imgDirect;
    TextView txt_tit;
    TextView txt_code;
    TextView txtCountryRegionTit;
    TextView txt_mobile;
    TextView txt3;
    TextView txt2;
    TextView txt1;
    RelativeLayout layout_rel_code;
    Button btnSave;
    RelativeLayout layout_rel_return;
    TextView txtCountryRegion;
    RelativeLayout layoutCountryRegion;
    RelativeLayout layoutAll;
    RelativeLayout layoutRelPwd;
    RelativeLayout layoutRelCodeNo;
    RelativeLayout layoutRelMobile;
    ValidateCodeView validateCodeView;
    /**
     * One dialog shared by all code-error and timeout paths; its listeners read its current title
     * to decide what to do on close.
     */
    private ChoiceDialog choiceDialog;
    /**
     * 点击确定后是否关闭页面
     */
    private boolean isHaveClosePage = false;
    private ShowLoadingTiShiDialog tishi;//加载提示对话框

    /**
     * 重新发送验证码的地址
     */
    private String resendurl ="";

    /**
     * Only wires views and listeners; no request is made here, because the first captcha is
     * fetched in onResume, which runs after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        MobclickAgentPageNmae = "EditLoginMobile";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setmobilebinding);

        // Both dialogs are created before any listener that refers to them is registered.
        tishi = new ShowLoadingTiShiDialog(getActivity());
        choiceDialog = new ChoiceDialog(getActivity(),IsNightMode);
        //获取之前传过来的msgid和mobicode
        oldmsgid = this.getIntent().getStringExtra("msgid");
        oldmobicode = this.getIntent().getStringExtra("mobicode");

        imgCode = (ImageView) findViewById(R.id.imgCode);
        imgRefresh = (ImageView)findViewById(R.id.imgRefresh);
        txt_tit = (TextView) findViewById(R.id.txt_tit);
        txt_code = (TextView) findViewById(R.id.txt_code);
        txtCountryRegionTit=(TextView)findViewById(R.id.txtCountryRegionTit);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt3 = (TextView) findViewById(R.id.txt3);
        txt2 = (TextView) findViewById(R.id.txt2);
        txt1 = (TextView) findViewById(R.id.txt1);
        layout_rel_code = (RelativeLayout) findViewById(R.id.layout_rel_code);
        btnSave = (Button) findViewById(R.id.btn_save);

        // The captcha row stays hidden until handlerBitmap handles its first message, whatever
        // that message is.
        layout_rel_code.setVisibility(View.GONE);

        txtCountryRegion=(TextView)findViewById(R.id.txtCountryRegion);
        // The region label starts with index 0, matching the initial iChooseCountry.
        txtCountryRegion.setText(CommClass.Final_CountryNames[iChooseCountry]+" "+CommClass.getCountryNumDisplay(iChooseCountry));

        imgDirect=(ImageView)findViewById(R.id.imgDirect);

        layoutCountryRegion=(RelativeLayout)findViewById(R.id.layoutCountryRegion);
        // Picking a region opens ChooseCountry; the chosen index comes back through
        // onActivityResult.
        layoutCountryRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(EditLoginMobile.this,ChooseCountry.class);
                startActivityForResult(intent,Request_Code);
            }
        });
        layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
        layoutAll = (RelativeLayout) findViewById(R.id.layoutAll);
        layoutRelPwd=(RelativeLayout)findViewById(R.id.layout_rel_pwd);
        layoutRelCodeNo=(RelativeLayout)findViewById(R.id.layout_rel_codeno);
        layoutRelMobile=(RelativeLayout)findViewById(R.id.layout_rel_mobile);

        validateCodeView = (ValidateCodeView) findViewById(R.id.line_payvalidatecode);
        validateCodeView.setActivity(getActivity());
        // mcode is the SMS code just typed. An empty mid keeps the resmsgid from the first send,
        // so only a resend changes which message id is verified.
        validateCodeView.setOnValidateCodeFinishListener(new ValidateCodeView.OnValidateCodeFinishListener() {
            @Override
            public void onFinish(String mcode, String mid) {
                //显示验证中对话框
                tishi.showTiShiDialog("手机验证中");
                //输入框中的验证码
                mobicode = mcode;
                //重新发送过验证码时使用新的msgid
                if (!mid.equals("")) {
                    resmsgid = mid;
                }
                updatemobile();
            }
        });

        // For the "验证码错误" and "验证码超时" titles, the page closes if isHaveClosePage is set. Otherwise
        // the SMS view reopens with false as its second argument, unlike the send path, which
        // passes true and resendurl. The dialog is dismissed in every case.
        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onCentreClick() {
                String strTit =choiceDialog.getTxtDialogTit().getText().toString().trim();
                if(strTit.equals("验证码错误") || strTit.equals("验证码超时")) {
                    if(isHaveClosePage){
                        ClosePage();
                    }else{
                        validateCodeView.show("为了保障你的账户安全，请输入手机号" + resmobile + "收到的验证码。", false);
                    }
                }
                choiceDialog.dismiss();
                return false;
            }

            // Left and right buttons do nothing and report false.
            @Override
            public boolean onLeftClick(String strLeft) {
                return false;
            }

            @Override
            public boolean onRightClick(String strRight) {
                return false;
            }
        });
        // The back key on the dialog follows the same title test as the centre button, so both
        // ways of leaving it behave alike.
        choiceDialog.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
            @Override
            public void onKeyBackDeal() {
                String strTit =choiceDialog.getTxtDialogTit().getText().toString().trim();
                if(strTit.equals("验证码错误") || strTit.equals("验证码超时")) {
                    if(isHaveClosePage){
                        ClosePage();
                    }else{
                        validateCodeView.show("为了保障你的账户安全，请输入手机号" + resmobile + "收到的验证码。", false);
                    }
                }
                choiceDialog.dismiss();
            }
        });

        // Tapping the picture loads a new captcha. Offline, -1000 goes to handlerBitmap, which
        // shows the code row and the network message.
        imgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkManager.isConnection()) {
                    getCode();
                } else {
                    handlerBitmap.sendEmptyMessage(-1000);
                }
            }
        });

        txt_tit.setText("修改登录手机");
        txt2.setText("登录手机");
        txt_mobile.setHint("输入将要绑定的手机号码");


        // Titles and hint are set before initBaseUI.
        initBaseUI();


        // The refresh icon behaves exactly like tapping the picture.
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkManager.isConnection()) {
                    getCode();
                } else {
                    handlerBitmap.sendEmptyMessage(-1000);
                }
            }
        });

        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClosePage();
            }
        });

        /**
         * 保存事件
         */
        btnSave.setOnClickListener(new View.OnClickListener() {
            // Checks run in this order: empty mobile posts 3, a number rejected by
            // StringUtil.isPhoneOK for the chosen region posts -5, blank captcha posts -2, and
            // offline posts -1000. handlerEditSend treats the local -2 like the server's -2, so it
            // opens the code-error dialog and sets isHaveClosePage.
            @Override
            public void onClick(View v) {
                try {
                    mobile = txt_mobile.getText().toString();
                    codeValue = txt_code.getText().toString();
                    if (mobile.equals("")) {
                        handlerEditSend.sendEmptyMessage(3);
                        return;
                    }else{
                        //验证手机号码格式是否正确
                        if(!StringUtil.isPhoneOK(mobile, iChooseCountry)){
                            //手机格式号码格式不正确
                            handlerEditSend.sendEmptyMessage(-5);
                            return;
                        }
                    }


                    if (codeValue.equals("") || codeValue.trim().equals("")) {
                        handlerEditSend.sendEmptyMessage(-2);
                        return;
                    }
                    if (NetworkManager.isConnection()) {
                        //隐藏软键盘
                        CommClass.hindInput(true,getActivity(),txt1);
                        // The loading overlay stays up until handlerEditSend handles the result,
                        // which hides it and re-enables the button for every message.
                        layout_rel_loading.setVisibility(View.VISIBLE);

                        sendupdatemobisendmsg();
                    } else {
                        handlerEditSend.sendEmptyMessage(-1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Integer.parseInt("-2000") is just -2000, the same code as the
                    // network-failure cases.
                    handlerEditSend.sendEmptyMessage(Integer.parseInt("-2000"));

                }

            }
        });

        // Each edit in either field recomputes whether save is enabled.
        txt_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                buttonListener();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        txt_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                buttonListener();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setResourceByIsNightMode(IsNightMode);
        // Save starts disabled because both fields start empty.
        setButtonStyle(false);
    }

    /**
     * true enables save and false disables it; each state picks its text color by whether
     * IsNightMode equals "0".
     */
    private void setButtonStyle(boolean bol){
        try {
            if(bol){
                btnSave.setEnabled(true);
                if(IsNightMode.equals("0")){
                    btnSave.setTextColor(0xffffffff);
                }else{
                    btnSave.setTextColor(0xffd2d2d2);
                }
            }else{
                btnSave.setEnabled(false);
                if(IsNightMode.equals("0")){
                    btnSave.setTextColor(0xff86d6a8);
                }else{
                    btnSave.setTextColor(0xff72b28d);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Besides toggling the button, this overwrites mobile and codeValue with trimmed text. For
     * example, a number with code "  " gives codeValue "", so save is disabled.
     */
    private void buttonListener(){
        mobile = txt_mobile.getText().toString().trim();
        codeValue = txt_code.getText().toString().trim();
        if (!mobile.equals("") && !codeValue.equals("")){
            setButtonStyle(true);
        }else{
            setButtonStyle(false);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The image and codeid are fetched only while none is held yet, so a resume keeps the
        // codeid that matches the regcode already typed.
        if (codeid.equals("")) {
            getCode();
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            String url = "/Ajax/checkcode.ashx?" + CommClass.urlparam + "&op=getcode&regtype=1";
                            String result = RequestServerUtil.GetDataString(url, true);

                            // A "-2000" result or an exception posts the network error. When
                            // status is not 1, no message is posted and the code area stays
                            // hidden.
                            if(!result.equals("-2000")){
                                JSONObject data = new JSONObject(result);
                                int status = data.getInt("status");
                                if(status == 1){
                                    if(!data.isNull("codeid")){
                                        final String newCodeid = data.getString("codeid");
                                        url = "/Ajax/checkcode.ashx?" + CommClass.urlparam + "&op=getpic&codeid=" + newCodeid;
                                        // The code id and bitmap are set together on the main
                                        // thread, so the shown picture matches the submitted id.
                                        final Bitmap codeBitmap = RequestServerUtil.GetDataBitmap(url);//获取登录验证码的验证码图片格式的数据
                                        // handlerBitmap was created on the main thread, so this
                                        // post runs there and keeps codeid and bitmap consistent
                                        // for the UI.
                                        handlerBitmap.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                codeid = newCodeid;
                                                bitmap = codeBitmap;
                                                handlerBitmap.sendEmptyMessage(1);
                                            }
                                        });
                                    }
                                }
                            }else{
                                handlerBitmap.sendEmptyMessage(-2000);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerBitmap.sendEmptyMessage(-100);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every message reveals the code row first. Case 1 draws the bitmap or only logs when it is
     * null; -100, -1000 and -2000 all show the same network message.
     */
    Handler handlerBitmap = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            layout_rel_code.setVisibility(View.VISIBLE);
            switch (msg.what) {
                case 1:
                    if (bitmap != null) {
                        imgCode.setImageBitmap(bitmap);
                    } else {
                        MLog.i("handlerBitmap", "图片为空");
                    }
                    break;
                case -100:
                case -1000:
                case -2000:
                    ShowTiShi("当前网络异常，请稍后重试");
                    break;


            }
        }
    };

    /**
     * 执行修改登录手机
     */
    private void updatemobile() {
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=updatemobiverifymsg&m=" + mobile + "&areacode=" +CommClass.Final_CountryNo[iChooseCountry] + "&mobicode=" + mobicode + "&msgid=" + resmsgid + "&oldmobicode=" + oldmobicode + "&oldmsgid=" + oldmsgid + "&codeid=" + codeid + "&regcode=" + codeValue;
                    if (NetworkManager.isConnection()) {
                        String result = RequestServerUtil.GetDataString(url, true);
                        if(!result.equals("-2000")){
                            JSONObject data = new JSONObject(result);
                            int flag = data.getInt("status");
                            handlerEditSuccess.sendEmptyMessage(flag);
                        }else{
                            handlerEditSuccess.sendEmptyMessage(-2000);
                        }
                    }else{
                        handlerEditSuccess.sendEmptyMessage(-1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handlerEditSuccess.sendEmptyMessage(-1000);
                }
            }
        });
    }

    //修改登录手机的结果
    Handler handlerEditSuccess = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                //隐藏加载对话框
                tishi.hide();

                switch (msg.what) {

                    // Saves the new number into the local user table for userID and asks
                    // SafetySettingActivity to refresh only if its instance exists. The page then
                    // closes 2000 ms later through a post on btnSave.
                    case 1:
                        // 修改、保存成功
                        //提示修改成功
                        tishi.showTiShiDialog("修改成功", R.drawable.icon_toastsuccess);
                        //数据库对象，更新用户信息表
                        SafetySettingActivity instance = SafetySettingActivity.getCurrInstance();
                        UserInfoController userInfoController = new UserInfoController();
                        ArrayList<UpdateColumnModel> upcolumnlist = new ArrayList<UpdateColumnModel>();
                        upcolumnlist.add(new UpdateColumnModel("mobile", mobile));
                        userInfoController.updateByUserID(upcolumnlist,userID);
                        if(instance!=null){
                            instance.handlerRefresh.sendEmptyMessage(1);
                        }



                        //2秒后关闭页面
                        btnSave.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ClosePage();
                            }
                        },2000);


                        break;
                    // -1 and -2 clear mobicode but leave isHaveClosePage as it was, so closing the
                    // dialog reopens the SMS view unless an earlier result already set the flag.
                    case -1:
                        //输入的验证码错误
                        mobicode = "";//验证码错误后的mobicode置空
                        choiceDialog.setTitle("验证码错误");
                        choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                        choiceDialog.setContentText1("输入的验证码错误，请重新输入");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                        choiceDialog.show();
                        validateCodeView.hide();
                        break;
                    case -2:
                        //验证码超时
                        mobicode = "";//验证码超时后的mobicode置空
                        choiceDialog.setTitle("验证码超时");
                        choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                        choiceDialog.setContentText1("输入的验证码已失效，请重新获取");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                        choiceDialog.show();
                        validateCodeView.hide();
                        break;
                    // -3 to -6 only show a toast; the SMS view stays as it is.
                    case -3:
                        //登陆手机号码格式不正确
                        new FrameToastDialog(getActivity()).ShowTiShi("登录手机格号码格式不正确");
                        break;
                    case -4:
                        //该标识 已被其他用户绑定，请您确认后输入
                        new FrameToastDialog(getActivity()).ShowTiShi("该手机号已绑定其他账户");
                        break;
                    case -5:
                        //请填写登陆手机
                        new FrameToastDialog(getActivity()).ShowTiShi("请填写登录手机号");
                        break;
                    case -6:
                        //输入的手机或标识与原手机相同
                        new FrameToastDialog(getActivity()).ShowTiShi("输入的新手机号与旧手机号相同，请重新输入");
                        break;
                    // -7 and -8 set isHaveClosePage, so closing the dialog closes the page.
                    // Nothing resets the flag to false afterwards.
                    case -7:
                        //输入的验证码错误
                        isHaveClosePage = true;
                        choiceDialog.setTitle("验证码错误");
                        choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                        choiceDialog.setContentText1("输入的验证码错误，请重新输入");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                        choiceDialog.show();
                        validateCodeView.hide();
                        break;
                    case -8:
                        //验证码超时
                        isHaveClosePage = true;
                        choiceDialog.setTitle("验证码超时");
                        choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                        choiceDialog.setContentText1("输入的验证码已失效，请重新获取");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                        choiceDialog.show();
                        validateCodeView.hide();
                        break;
                    // All three failure codes clear the typed SMS code before showing the network
                    // message.
                    case -1000:
                        //验证码失败
                        validateCodeView.clearText();
                        new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -100:
                        //当前网络异常
                        validateCodeView.clearText();
                        new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -2000:
                        //校验出现异常
                        validateCodeView.clearText();
                        new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 发送验证验证码
     */
    private void sendupdatemobisendmsg() {
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                Message msg=new Message();

                try {
                    String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=updatemobisendmsg&m=" + mobile + "&codeid=" + codeid + "&regcode=" + codeValue + "&areacode="+CommClass.Final_CountryNo[iChooseCountry]+"&mobicode=" + oldmobicode + "&msgid=" + oldmsgid;
                    //重新发送验证码时使用的完整地址
                    resendurl = getResources().getString(R.string.app_Resaveart_api_host) + url;
                    if (NetworkManager.isConnection()) {

                        String result = RequestServerUtil.GetDataString(url, true);
                        if(!result.equals("-2000")){
                            JSONObject data = new JSONObject(result);
                            int flag = data.getInt("status");
                            // msgid and mobile are read only on status 1. If either is missing,
                            // the exception turns the message into -2000.
                            if(flag==1){
                                //返回的数据
                                resmsgid = data.getString("msgid");
                                resmobile = data.getString("mobile");
                            }
                            msg.what=flag;
                        }else{
                            msg.what=Integer.parseInt("-2000");
                        }

                    } else {
                        msg.what=-1000;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what=Integer.parseInt("-2000");

                }finally {
                    // Posting in finally means the overlay is hidden and the button re-enabled on
                    // every outcome, exceptions included.
                    handlerEditSend.sendMessage(msg);
                }

            }
        });
    }

    //发送短信验证
    Handler handlerEditSend = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                //关闭等待对话框
                layout_rel_loading.setVisibility(View.GONE);
                //设置按钮为可触摸状态
                btnSave.setEnabled(true);
                switch (msg.what) {
                    case 3:
                        //请填写登录手机号码
                        ShowTiShi("请填写登录手机号码");
                        break;
                    // Status 1 opens the SMS entry view with resendurl, and its onFinish leads to
                    // updatemobile.
                    case 1:
                        //短信已发送，输入手机验证码
                        validateCodeView.show("为了保障你的账户安全，请输入手机号" + resmobile + "收到的验证码。", true, resendurl);
                        break;
                    // On -1 and -4 a fresh captcha is also fetched when online, replacing codeid
                    // and the picture.
                    case -1:
                        //手机验证码发送失败
                        ShowTiShi("手机验证码发送失败");
                        if (NetworkManager.isConnection()) {
                            getCode();
                        }
                        break;
                    // -2 and -3 set isHaveClosePage, so closing the dialog ends the page.
                    case -2:
                        //输入的验证码错误
                        isHaveClosePage = true;
                        choiceDialog.setTitle("验证码错误");
                        choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                        choiceDialog.setContentText1("输入的验证码错误，请重新输入");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                        choiceDialog.show();
                        validateCodeView.hide();
                        break;
                    case -3:
                        //验证码超时
                        isHaveClosePage = true;
                        choiceDialog.setTitle("验证码超时");
                        choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                        choiceDialog.setContentText1("输入的验证码已失效，请重新获取");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                        choiceDialog.show();
                        validateCodeView.hide();
                        break;
                    case -4:
                        //输入的验证码错误
                        ShowTiShi("验证码错误");
                        if (NetworkManager.isConnection()) {
                            getCode();
                        }
                        break;
                    case -5:
                        //登陆手机号码格式不正确
                        ShowTiShi("登录手机格号码格式不正确");
                        break;

                    case -6:
                        //该手机号已绑定其他账户
                        ShowTiShi("该手机号已绑定其他账户");
                        break;
                    case -7:
                        //请填写登陆手机
                        ShowTiShi("请填写登录手机号");
                        break;
                    case -8:
                        //输入的新手机号与旧手机号相同，请重新输入
                        ShowTiShi("输入的新手机号与旧手机号相同，请重新输入");
                        break;

                    case -100:
                    case -1000:
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only a RESULT_OK reply to Request_Code is used. A null data intent throws inside the try,
     * and the exception is caught and printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Request_Code) {
            if(resultCode == RESULT_OK) {
                try{
                    Message msg=new Message();
                    msg.what=1;
                    iChooseCountry=data.getIntExtra("chooseCountry",0);
                    msg.arg1=iChooseCountry;
                    handlerShowChooseCountry.sendMessage(msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The label changes only for an index inside Final_CountryNames; any other message code is
     * ignored.
     */
    Handler handlerShowChooseCountry=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    int n=msg.arg1;
                    if(n>=0 && n< CommClass.Final_CountryNames.length){
                        txtCountryRegion.setText(CommClass.Final_CountryNames[n]+" "+CommClass.getCountryNumDisplay(n));
                    }
                    break;
            }
        }
    };

    /**
     * "1" selects night resources, and any other value selects day colors. onCreate calls this
     * last, after every view field it touches has been assigned.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try {
            super.setResourceByIsNightMode(IsNightMode);
            if (IsNightMode.equals("1")) {
                layoutAll.setBackgroundResource(R.color.bg_level_1_night);
                txt_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt1.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnSave.setBackgroundResource(R.drawable.login_btn_login_bg_1);
                layoutRelPwd.setBackgroundResource(R.drawable.shape_input_search_1);
                txt_mobile.setTextColor(getResources().getColor(R.color.text_tip_night));
                txt_mobile.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
                txt_code.setTextColor(getResources().getColor(R.color.text_tip_night));
                txt_code.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
                layoutCountryRegion.setBackgroundResource(R.drawable.layer_list_input_1);
                layoutRelMobile.setBackgroundResource(R.drawable.layer_list_input_1);
                layoutRelCodeNo.setBackgroundResource(R.drawable.layer_list_input_1);
                txtCountryRegionTit.setTextColor(getResources().getColor(R.color.text_tit_night));
                txtCountryRegion.setTextColor(getResources().getColor(R.color.text_tip_night));
                txt2.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt3.setTextColor(getResources().getColor(R.color.text_tit_night));
                imgDirect.setImageResource(R.drawable.direct_1);

            } else {
                layoutAll.setBackgroundColor(Color.parseColor("#f5f5f5"));
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
                txt1.setTextColor(Color.parseColor("#000000"));
                btnSave.setBackgroundResource(R.drawable.login_btn_login_bg);
                layoutRelPwd.setBackgroundResource(R.drawable.shape_input_search);
                txt_mobile.setTextColor(Color.parseColor("#383838"));
                txt_mobile.setHintTextColor(Color.parseColor("#bfbfbf"));
                txt_code.setTextColor(Color.parseColor("#383838"));
                txt_code.setHintTextColor(Color.parseColor("#bfbfbf"));
                layoutCountryRegion.setBackgroundResource(R.drawable.layer_list_input);
                layoutRelMobile.setBackgroundResource(R.drawable.layer_list_input);
                layoutRelCodeNo.setBackgroundResource(R.drawable.layer_list_input);
                txtCountryRegionTit.setTextColor(Color.parseColor("#000000"));
                txtCountryRegion.setTextColor(Color.parseColor("#000000"));
                txt2.setTextColor(Color.parseColor("#000000"));
                txt3.setTextColor(Color.parseColor("#000000"));
                imgDirect.setImageResource(R.drawable.direct);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Finishes the activity and stops the countdown timer in ValidateCodeView; the return button,
     * back key, dialogs and the success delay all call it.
     */
    public void ClosePage(){
        try{
            this.finish();
            validateCodeView.destroyTimer();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Back closes the page and still passes the key on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //关闭当前页面，并结束倒计时
            ClosePage();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both dialogs are dismissed so neither is left attached to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            choiceDialog.dismiss();
            tishi.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
