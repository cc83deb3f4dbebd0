/*
 * Runs the phone-verification screen. The user enters a phone number, picks a country, types the
 * characters from a captcha image and accepts the terms. A background request then asks the server
 * to send an SMS code, and on success the page opens VerifyCodeActivity with everything that
 * request used. Network calls run on MyApplication's thread pool and report back as Message codes
 * to three Handlers (captcha image, SMS sending plus input checks, code submission), which update
 * the views on the main thread. An in-page ValidateCodeView can also collect the SMS code; a
 * successful check updates the stored user record, notifies other open screens, posts an EventBus
 * event and closes the page two seconds later.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.AuthenticationTipLayerUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.FrameToastDialog;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.obvetro.client.widget.ValidateCodeView;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Relies on members it inherits, such as userID, IsNightMode, sh, layout_rel_loading, initBaseUI,
 * ShowTiShi and refreshByMessage.
 */
public class ConfirmIdentityNew extends ActivityBase{
    RelativeLayout layout_rel_return;
    TextView txtCountryRegion;

    TextView txtContent;
    ImageView imgCode;
    ImageView imgRefresh;
    TextView txt_code;

    Button btn_save;//下一步

    TextView tit_text;
    TextView txtTip;

    TextView txt_no;//手机号

    RelativeLayout layout_rel_code;
    RelativeLayout layoutCountryRegion;
    RelativeLayout layoutNotVerify;

    /**
     * Written on the main thread by getCode() and read later by sendmobilecodeidentity(). It has to
     * match the captcha image currently shown, because the server checks the typed characters
     * against this id.
     */
    String codeid="";
    /**
     * Trimmed phone number from txt_no, refreshed by btnNextListener and save(). Worker threads in
     * sendmobilecodeidentity and identificationmobile read it to build their query strings, so it
     * must hold the checked number before either runs.
     */
    String no="";
    /**
     * Trimmed captcha characters typed in txt_code. They are sent as regcode with codeid and
     * passed on to VerifyCodeActivity.
     */
    String codeValue="";
    /**
     * Message id for the SMS. It is set from the send response when that response carries one. The
     * ValidateCodeView finish callback replaces it only with a non-empty id, and
     * identificationmobile sends it along with the code.
     */
    String msgid="";
    /**
     * SMS code taken from ValidateCodeView's finish callback. handlerBind clears it when the
     * server answers -1 or -2.
     */
    String mobicode="";
    /**
     * Phone number as the send response returns it. It is used in the code-entry title and passed
     * to SetRealNameAuthenticActivity on success.
     */
    String mobile = "";

    /**
     * Latest captcha image. It is assigned on the main thread together with codeid and drawn by
     * handlerBitmap case 1.
     */
    Bitmap bitmap=null;

    /**
     * Filled with optInt, so a response without this key gives 0. The value is only forwarded to
     * VerifyCodeActivity.
     */
    int isbindloginmobile;//是否已经绑定登录手机
    private CheckBox chkAllow;
    private RelativeLayout rlAllow;
    private TextView tvClause;
    private TextView tvAgree;
    /**
     * 从哪个界面进入的
     * mywallet 我的钱包
     * editorconfirm 更换验证手机
     * realnameauthentic_setting 个人验证手机
     */
    String strFromPage="";
    private RelativeLayout layout_rel_head;
    /**
     * Full address of the last send request: the host string resource followed by the api path and
     * query.
     */
    String resendurl ="";
    //选择国家码
    private final int Request_Code = 0;//选择国家码回调
    /**
     * Index into CommClass.Final_CountryNames and Final_CountryNo. It stays 0, the first entry,
     * until onActivityResult stores the user's choice. The same index selects the area code in
     * every request and in the success update.
     */
    int iChooseCountry = 0;//用户选择了第iChooseCountry个国家
    /**
     * Set to true only in dealAfterVerify. Once true, save() shows a notice dialog instead of
     * validating or sending anything.
     */
    private boolean bIsPassVerify = false;//用户是否已通过身份验证
    /**
     * Never reset after being set, so for the rest of this page's life confirmIdentitySuccess
     * ignores every event 34, not only its own.
     */
    private boolean bSelfPostedSuccess = false;
    private LinearLayout rlCnt;
    private View divider1;
    private View divider2;
    private TextView lineHorizontal;
    private RelativeLayout RelativeLayout01;
    private TextView txtCountryRegionLabel;
    private ImageView imgDirect;
    private TextView txt1;
    private TextView txt4;
    private ValidateCodeView validateCodeView;
    /**
     * Title for the code-entry view, rebuilt from the returned mobile after each send response. It
     * is reused when the view is reopened from the wrong-code or expired-code dialogs.
     */
    private String validateCodeViewTitle = "";
    //加载中弹框
    private ShowLoadingTiShiDialog tishi;
    //普通的弹框dialog
    private ChoiceDialog choiceDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is printed and swallowed, so the activity still opens with
        // whatever views were bound.
        try {
            super.onCreate(savedInstanceState);
            // Paired with the unregister in onDestroy. Registering here lets event 34 from other
            // screens close this page.
            EventBus.getDefault().register(this);
            // initView must run first, because initData writes to tvClause, txtTip, tit_text and
            // txt_no, which initView binds.
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initData() {
        //从哪个界面跳转过来
        strFromPage = getIntent().getStringExtra("fromp");
        if (strFromPage==null)
            strFromPage = "";
        // Builds the clause line: a fixed prefix, then two coloured clickable spans joined by "和".
        // Each span opens BrowserActivity with a frompage value naming the page to load.
        SpannableStringBuilder txt = new SpannableStringBuilder("已阅读并同意360doc");
        CharSequence txt1 = TextColorSpan.getTextSpan("《服务条款》", 0xFF2C5687, view -> {
            Intent intent = new Intent();
            intent.setClass(ConfirmIdentityNew.this.getActivity(), BrowserActivity.class);
            intent.putExtra("frompage","useragreement");
            startActivity(intent);
        });
        CharSequence txt2 = TextColorSpan.getTextSpan("《隐私政策》", 0xFF2C5687, view -> {
            Intent intent = new Intent();
            intent.setClass(ConfirmIdentityNew.this.getActivity(), BrowserActivity.class);
            intent.putExtra("frompage","privacypolicy");
            startActivity(intent);
        });
        //加载
        txt.append(txt1);
        txt.append("和");
        txt.append(txt2);
        tvClause.setText(txt);
        // Without LinkMovementMethod, taps on the spans would not reach their click handlers.
        tvClause.setMovementMethod(new LinkMovementMethod());
        // mywallet only changes the tip. editorconfirm changes the title and hint and collapses
        // the tip. realnameauthentic_setting and any other value, including "", get the same
        // bind-phone texts.
        if(strFromPage.equals("mywallet")) {
            txtTip.setText("为保证资金安全，需先完成实名认证，才可进行充值/提现/消费");
        }else {
            if(strFromPage.equals("editorconfirm")) {
                tit_text.setText("更换验证手机");
                txt_no.setHint("输入将要更换的手机号码");
                txtTip.setText("");
                txtTip.setBackgroundColor(0xFF000FFF);
                // With zero width and zero height the tip takes no room. Only its bottom margin
                // remains, 15 dp converted to pixels for the current screen density.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(0,0);
                lp.setMargins(0,0,0, DensityUtil.dip2px(MyApplication.getMyApplication(), 15.0f));
                txtTip.setLayoutParams(lp);
            }
            else if(strFromPage.equals("realnameauthentic_setting")) {
                tit_text.setText("验证手机号");
                txt_no.setHint("输入将要绑定的手机号码");
                txtTip.setText("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！");
            }
            else {
                tit_text.setText("验证手机号");
                txt_no.setHint("输入将要绑定的手机号码");
                txtTip.setText("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！");
            }
        }
    }
    private void initView() {
        setContentView(R.layout.confirmidentitynew);
        // Both dialogs are created before the listeners below, which refer to them.
        tishi = new ShowLoadingTiShiDialog(getActivity());
        //加载普通的弹框dialog
        choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
        imgCode=(ImageView)findViewById(R.id.imgCode);
        imgRefresh=(ImageView)findViewById(R.id.imgRefresh);
        txt_code =(TextView) findViewById(R.id.txt_code);
        txtTip = (TextView) findViewById(R.id.txtTip);
        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);
        layoutNotVerify = findViewById(R.id.layoutNotVerify);
        layout_rel_return = findViewById(R.id.layout_rel_return);
        chkAllow = (CheckBox)findViewById(R.id.chk_allow);
        rlAllow = findViewById(R.id.rl_allow);
        tvClause = findViewById(R.id.tv_clause);
        tvAgree = findViewById(R.id.tv_agree);
        // A tap anywhere on the agreement row flips the check box, then the button look is
        // recomputed.
        rlAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkAllow.isChecked()){
                    chkAllow.setChecked(false);
                }else {
                    chkAllow.setChecked(true);
                }
                btnNextListener();
            }
        });
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(ConfirmIdentityNew.this, BrowserActivity.class);
                intent.putExtra("frompage","privacypolicy");
                startActivity(intent);
            }
        });
        // Writes "0" through sh under "showConfirmIdentity" plus the current userID. If a
        // LoginBack instance is open it decides the next page; otherwise
        // AuthenticationTipLayerUtil handles the close. The page then closes either way.
        layoutNotVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sh.WriteItem("showConfirmIdentity"+userID,"0");
                LoginBack loginBackActivity = LoginBack.getCurrInstance();
                if (loginBackActivity != null){
                    loginBackActivity.dealLoginSuccessReturnPage();
                }else {
                    AuthenticationTipLayerUtil.dealConfirmPageClose();
                }
                ClosePage();
            }
        });
        tit_text = (TextView)findViewById(R.id.tit_text);
        txt_no=(TextView)findViewById(R.id.txt_no);
        layout_rel_code = findViewById(R.id.layout_rel_code);
        btn_save=(Button)findViewById(R.id.btn_save);
        initBaseUI();
        // A clickable overlay takes the taps itself, so while loading is shown the form under it
        // does not react.
        layout_rel_loading.setClickable(true);
        //刷新图片验证码
        layout_rel_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline taps send -1000 to handlerBitmap, which shows the network toast for 3000
                // ms instead of fetching.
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
                HidKeyBoard(true);
                ClosePage();
            }
        });
        //选择国际手机
        layoutCountryRegion = (RelativeLayout) findViewById(R.id.layoutCountryRegion);
        txtCountryRegion = (TextView)findViewById(R.id.txtCountryRegion);
        txtContent = (TextView)findViewById(R.id.txtContent);
        layoutCountryRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen country comes back in onActivityResult under Request_Code.
                Intent intent = new Intent(ConfirmIdentityNew.this, ChooseCountry.class);
                startActivityForResult(intent, Request_Code);
            }
        });

        //校验输入后发送短信验证码
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        txtCountryRegionLabel = (TextView)findViewById(R.id.txtCountryRegionLabel);
        imgDirect = (ImageView) findViewById(R.id.imgDirect);
        txt1 = (TextView)findViewById(R.id.txt1);
        txt4 = (TextView)findViewById(R.id.txt4);
        rlCnt = findViewById(R.id.rl_cnt);
        lineHorizontal = findViewById(R.id.lineHorizontal);
        RelativeLayout01 = findViewById(R.id.RelativeLayout01);
        validateCodeView = findViewById(R.id.line_payvalidatecode);
        validateCodeView.setActivity(ConfirmIdentityNew.this.getActivity());
        //设置验证码输入完毕监听
        validateCodeView.setOnValidateCodeFinishListener(new ValidateCodeView.OnValidateCodeFinishListener() {
            @Override
            public void onFinish(String mcode, String mid) {
                //显示手机验证加载效果
                tishi.showTiShiDialog("手机验证中");
                mobicode = mcode;
                if (!mid.equals("")) {
                    msgid = mid;
                }
                //开始手机验证
                identificationmobile();
            }
        });
        //设置普通弹框dialog事件监听（中间按钮点击事件）
        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onCentreClick() {
                String dialogTitle = choiceDialog.getTxtDialogTit().getText().toString().trim();
                if (dialogTitle.equals("验证码错误") || dialogTitle.equals("验证码超时")) {
                    //显示输入验证码界面
                    validateCodeView.show(validateCodeViewTitle, false);
                }
                choiceDialog.dismiss();
                return false;
            }

            //左边按钮点击事件
            @Override
            public boolean onLeftClick(String tag) {
                return false;
            }

            @Override
            public boolean onRightClick(String tag) {
                return false;
            }
        });

        //设置自定义的普通弹框dialog返回键监听事件
        choiceDialog.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
            @Override
            public void onKeyBackDeal() {
                String dialogTitle = choiceDialog.getTxtDialogTit().getText().toString().trim();
                if (dialogTitle.equals("验证码错误") || dialogTitle.equals("验证码超时")) {
                    //显示输入验证码界面
                    validateCodeView.show(validateCodeViewTitle, false);
                }
                choiceDialog.dismiss();
            }
        });

        // The phone watcher, the captcha watcher and the check box listener all call
        // btnNextListener on each change, so the button look always follows the current input.
        txt_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnNextListener();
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
                btnNextListener();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        chkAllow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                btnNextListener();
            }
        });
        //加载主题
        setResourceByIsNightMode(IsNightMode);
        // Sets the starting button look from the fields and the check box as they are when the
        // view is built.
        btnNextListener();
    }

    /**
     * Expects what 1 with the country index in arg1. The bounds check keeps a bad index from
     * indexing past Final_CountryNames. For example, arg1 2 shows Final_CountryNames[2], a space,
     * then CommClass.getCountryNumDisplay(2).
     */
    Handler handlerShowChooseCountry = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                if (msg.arg1 >= 0 && msg.arg1 < CommClass.Final_CountryNames.length)
                    txtCountryRegion.setText(CommClass.Final_CountryNames[msg.arg1] + " " + CommClass.getCountryNumDisplay(msg.arg1));
            }
        };
    };


    //设置保存按钮显示
    private void setButtonStyle(boolean dealMode){
        try {
            if(dealMode){
                btn_save.setAlpha(1f);
            }else{
                btn_save.setAlpha(0.5f);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    //判断保存按钮状态
    private void btnNextListener() {
        no = txt_no.getText().toString().trim();
        codeValue = txt_code.getText().toString().trim();
        if (!no.equals("") && !codeValue.equals("") && chkAllow.isChecked()) {
            setButtonStyle(true);
        } else {
            setButtonStyle(false);
        }
    }
    /**
     * Runs the checks in order and stops at the first failure. Already verified shows a notice. An
     * empty phone posts -4, a number StringUtil.isPhoneOK rejects for the chosen country posts -5,
     * an empty captcha posts -2, an unticked box posts 3 and no network posts -1000. Only when all
     * pass does it hide the keyboard, show loading and send.
     */
    private void save() {
        try {
            no = txt_no.getText().toString().trim();
            codeValue = txt_code.getText().toString().trim();
            //用户已经通过验证了，则提示
            if(bIsPassVerify) {
                // This local dialog shadows the shared field. Its centre button closes the whole
                // page.
                ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onCentreClick() {
                        HidKeyBoard(true);
                        ClosePage();
                        return false;
                    }

                    //左边按钮点击事件
                    @Override
                    public boolean onLeftClick(String tag) {
                        return false;
                    }

                    //右边按钮点击事件
                    @Override
                    public boolean onRightClick(String tag) {
                        return false;
                    }
                });
                choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                //设置提示框中间按钮文字
                choiceDialog.setCentreText("我知道了");
                choiceDialog.setTitle("你已经通过了身份验证");
                choiceDialog.show();
                return;
            }
            if(no.equals("")) {
                handlerSend.sendEmptyMessage(-4);
                return;
            }
            if(!StringUtil.isPhoneOK(no,iChooseCountry))
            {
                handlerSend.sendEmptyMessage(-5);
                return;
            }
            if(codeValue.equals(""))
            {
                handlerSend.sendEmptyMessage(-2);
                return;
            }
            if (!chkAllow.isChecked()){
                handlerSend.sendEmptyMessage(3);
                return;
            }
            if (NetworkManager.isConnection()) {
                //隐藏键盘
                HidKeyBoard(true);
                //显示加载中界面
                layout_rel_loading.setVisibility(View.VISIBLE);
                sendmobilecodeidentity();
            } else {
                handlerSend.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parses to -2000, the same code used for failed requests, so handlerSend shows the
            // network toast.
            handlerSend.sendEmptyMessage(Integer.parseInt("-2000"));
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The captcha is fetched again every time the page comes to the front, for example after
        // VerifyCodeActivity or ChooseCountry. codeid and the image are replaced together.
        getCode();
    }
    //获取图片验证码的codeid及图片
    private void getCode()
    {
        // Makes two requests on a worker thread. op=getcode returns JSON with status and codeid;
        // when status is 1 and codeid is present, op=getpic downloads the matching image. A failed
        // request or an exception posts -2000. Any other status, or a missing codeid, leaves the
        // current captcha as it is without a message. Offline calls do nothing.
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String api = "/Ajax/checkcode.ashx?" + CommClass.urlparam + "&op=getcode&regtype=1";
                            String sResult = RequestServerUtil.GetDataString(api, false);
                            // The string "-2000" from RequestServerUtil is treated as a failed
                            // request rather than as JSON.
                            if (!sResult.equals("-2000")) {
                                JSONObject data = new JSONObject(sResult);
                                if(data.getInt("status") == 1)
                                {
                                    if(!data.isNull("codeid"))
                                    {
                                        final String newCodeid = data.getString("codeid");
                                        api = "/Ajax/checkcode.ashx?" + CommClass.urlparam + "&op=getpic&codeid="+newCodeid;
                                        final Bitmap newBitmap = RequestServerUtil.GetDataBitmap(api);
                                        // codeid and bitmap are set together on the main thread,
                                        // and bitmap is read from the field after this send.
                                        handlerBitmap.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                codeid = newCodeid;
                                                bitmap = newBitmap;
                                                handlerBitmap.sendEmptyMessage(1);
                                            }
                                        });
                                    }
                                }
                            } else {
                                handlerBitmap.sendEmptyMessage(-2000);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            handlerBitmap.sendEmptyMessage(-2000);
                        }
                    }
                    }
                );
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    Handler handlerBitmap = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The captcha area is made visible on every message, including error codes and codes
            // the switch does not list.
            layout_rel_code.setVisibility(View.VISIBLE);
            switch (msg.what) {
                case 1:
                    // A null image, for example from a failed download, keeps the previous picture
                    // and is only logged.
                    if(bitmap != null)
                    {
                        imgCode.setImageBitmap(bitmap);
                    }
                    else
                    {
                        MLog.i("handlerBitmap", "图片为空");
                    }
                    break;
                case -100:
                    ShowTiShi("当前网络异常，请稍后重试");
                    break;
                case -1000:
                    ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                    break;
                case -2000:
                    ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                    break;
            }
        };
    };
    //=========提交手机短信验证码进行验证
    private void identificationmobile() {
        // Sends no, mobicode and msgid with op=identificationmobile and copies the JSON status
        // into msg.what. A failed request or an exception gives -2000. The finally block makes
        // sure handlerBind always gets exactly one message, so the loading dialog shown before the
        // call is hidden.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    String api = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=identificationmobile&m=" + no +"&mobicode="+mobicode + "&msgid="+msgid;
                    String sResult = RequestServerUtil.GetDataString(api, true);
                    if (!sResult.equals("-2000")) {
                        JSONObject data = new JSONObject(sResult);
                        int status = data.getInt("status");
                        msg.what = status;
                    } else {
                        msg.what = Integer.parseInt("-2000");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = Integer.parseInt("-2000");
                } finally {
                    handlerBind.sendMessage(msg);
                }
            }
        });
    }
    Handler handlerBind = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                //隐藏加载中弹框
                tishi.hide();
                switch (msg.what) {
                    case 1:
                        //隐藏验证码输入界面
                        validateCodeView.hide();
                        // The number is re-read from the input, not taken from the no field. The
                        // area code is the Final_CountryNo entry at iChooseCountry.
                        final String no =  txt_no.getText().toString().trim();
                        final String countrycode = CommClass.Final_CountryNo[iChooseCountry];
                        UserInfoController uc = new UserInfoController();
                        // Stores the verified flag, number and area code against the current
                        // userID through UserInfoController.
                        uc.updateByUserID("isValid",1,userID);
                        uc.updateByUserID("verifyMobile",no,userID);
                        uc.updateByUserID("verifyMobileAreaCode",countrycode,userID);
                        if(strFromPage.equals("editorconfirm")) {
                            tishi.showTiShiDialog("更换成功",R.drawable.icon_toastsuccess);
                        }
                        else {
                            tishi.showTiShiDialog("验证成功",R.drawable.icon_toastsuccess);
                        }
                        //真实实名认证activity打开了，收到回调，切换为已验证状态
                        SetRealNameAuthenticActivity _SetRealNameAuthenticActivity = SetRealNameAuthenticActivity.getInstance();
                        if (_SetRealNameAuthenticActivity != null) {
                            Message msg2 = new Message();
                            msg2.what = 1;
                            msg2.obj = mobile;
                            _SetRealNameAuthenticActivity.handlerRefresh.sendMessage(msg2);
                        }
                        //个人中心刷新状态
                        UserData _UserDataActivity = UserData.getCurrInstance();
                        if (_UserDataActivity != null) {
                           _UserDataActivity.handlerDataChange.sendEmptyMessage(3);
                        }
                        // This page is itself subscribed to event 34; confirmIdentitySuccess()
                        // ignores its own post, and the delayed ClosePage() below closes it.
                        bSelfPostedSuccess = true;
                        EventBus.getDefault().post(new EventModel<>(34));
                        //发现解开首界面手机锁定界面
                        StudyCircleActivity _StudyCircleActivity = StudyCircleActivity.getCurrInstance();
                        if (_StudyCircleActivity != null) {
                            _StudyCircleActivity.handlerRefresh.sendEmptyMessage(14);
                        }
                        //延时执行关闭当前页面
                        btn_save.postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                //返回上一页
                                ClosePage();
                            }
                        },2000);
                        break;
                    // A wrong code clears mobicode, shows a dialog and hides the code view. The
                    // dialog title must stay identical to the text compared in initView's dialog
                    // listeners, or the view will not reopen.
                    case -1:
                        mobicode = "";
                        //验证码错误
                        choiceDialog.setTitle("验证码错误");
                        choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                        choiceDialog.setContentText1("输入的验证码错误，请重新输入");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                        choiceDialog.show();
                        validateCodeView.hide();
                        break;
                    case -2:
                        mobicode = "";
                        //验证码过期
                        choiceDialog.setTitle("验证码超时");
                        choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                        choiceDialog.setContentText1("输入的验证码已失效，请重新获取");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                        choiceDialog.show();
                        validateCodeView.hide();
                        break;
                    // A frozen account keeps mobicode. Its title does not match the reopen check,
                    // so closing the dialog leaves the code view hidden.
                    case -3:
                        //账号被冻结
                        choiceDialog.setTitle("操作提示");
                        choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#FF3B30"));
                        choiceDialog.setContentText1("你的账号已被冻结，如有疑问请联系客服处理");
                        choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                        choiceDialog.show();
                        validateCodeView.hide();
                        break;
                    // Network failures clear the typed code but leave the code view open for
                    // another try.
                    case -100:
                        validateCodeView.clearText();
                        new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -1000:
                        validateCodeView.clearText();
                        new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -2000:
                        validateCodeView.clearText();
                        new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    //发送短信验证码
    private void sendmobilecodeidentity() {
        // Sends the phone, the current codeid, the typed characters as regcode and the chosen area
        // code. From the JSON it stores msgid and mobile only when present, so earlier values
        // survive otherwise. It then rebuilds the code-entry title and reads isbindloginmobile.
        // The status, or -2000 on failure, always reaches handlerSend through finally.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    String api = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=sendmobilecodeidentity&m=" + no +"&codeid="+codeid + "&regcode="+codeValue+"&areacode="+CommClass.Final_CountryNo[iChooseCountry];
                    resendurl = getResources().getString(R.string.app_Resaveart_api_host) + api;
                    String sResult = RequestServerUtil.GetDataString(api, true);
                    if (!sResult.equals("-2000")) {
                        JSONObject data = new JSONObject(sResult);
                        int status = data.getInt("status");
                        if(!data.isNull("msgid"))
                        {
                            msgid = data.getString("msgid");
                        }
                        if(!data.isNull("mobile"))
                        {
                            mobile = data.getString("mobile");
                        }
                        // Only the wording differs: editorconfirm says "手机号", and every other page
                        // says "验证手机号".
                        if(strFromPage.equals("editorconfirm")) {
                            validateCodeViewTitle = "为了保障你的账户安全，请输入手机号"+ mobile + "收到的验证码。";
                        }else {
                            validateCodeViewTitle = "为了保障你的账户安全，请输入验证手机号" + mobile + "收到的验证码。";
                        }
                        isbindloginmobile = data.optInt("isbindloginmobile");
                        msg.what = status;
                    } else {
                        msg.what = Integer.parseInt("-2000");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = Integer.parseInt("-2000");
                } finally {
                    handlerSend.sendMessage(msg);
                }

            }
        });
    }
    Handler handlerSend = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                // Each message hides the loading overlay shown by save(). That holds for the local
                // check codes too, where it was never shown.
                layout_rel_loading.setVisibility(View.GONE);
                // Handles both save()'s local check codes (-2, -4, -5, 3, -1000) and the server
                // statuses from sendmobilecodeidentity. Statuses not listed fall to default and
                // show the busy toast for 3000 ms.
                switch (msg.what) {
                    case -1:
                        //发送验证码失败
                        ShowTiShi("手机短信验证码发送失败");
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                    case 1:
                        //跳转到输入短信验证码界面
                        Intent intent = new Intent(ConfirmIdentityNew.this, VerifyCodeActivity.class);
                        intent.putExtra("phone", no);
                        intent.putExtra("codeid", codeid);
                        intent.putExtra("regcode", codeValue);
                        intent.putExtra("isbindloginmobile", isbindloginmobile);
                        intent.putExtra("areacode",CommClass.Final_CountryNo[iChooseCountry]);
                        intent.putExtra("msgid", msgid);
                        startActivity(intent);
                        break;
                    case 3:
                        ShowTiShi("请先勾选阅读并同意协议");
                        break;
                    case -2:
                        ShowTiShi("请输入右图字符");
                        break;
                    case -3:
                        ShowTiShi("验证码错误");
                        break;
                    case -4:
                        ShowTiShi("请输入手机号码");
                        break;
                    case -5:
                        ShowTiShi("手机号码格式不正确");
                        break;
                    default:
                        ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    //bKeepLayer为true时隐藏键盘，否则切换键盘显示状态
    private void HidKeyBoard(boolean bKeepLayer) {
        // Passing true hides the keyboard using txt_no's window token. Passing false calls
        // toggleSoftInput instead.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (bKeepLayer) {
                imm.hideSoftInputFromWindow(txt_no.getWindowToken(), 0);
            } else {
                imm.toggleSoftInput(R.id.txt_no, 0);
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void ClosePage()
    {
        // Closes in two steps. While the code-entry view is visible, a call only hides it.
        // Otherwise the view's timer is destroyed, the loading dialog dismissed and the activity
        // finished. So back, the return row and the delayed success close all first remove an open
        // code view.
        try {
            if (validateCodeView.getVisibility() == View.VISIBLE){
                //隐藏掉验证码输入层
                validateCodeView.hide();
            }else{
                //先释放掉定时器
                validateCodeView.destroyTimer();
                //关闭加载中弹框
                tishi.dismiss();
                //关闭当前设置手机页面
                ConfirmIdentityNew.this.finish();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key hides the keyboard and runs ClosePage. Every key, back or not, returns
        // false from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //隐藏键盘
            HidKeyBoard(true);
            //退出当前界面
            ClosePage();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == Request_Code) {
                // -1 is Activity.RESULT_OK. The index comes from the "chooseCountry" extra,
                // defaulting to 0. It is stored in iChooseCountry and sent as arg1 to
                // handlerShowChooseCountry. A null data intent throws, and the catch prints it
                // without changing the selection.
                if (resultCode == -1) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = iChooseCountry = data.getIntExtra("chooseCountry", 0);
                    handlerShowChooseCountry.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //收到身份验证成功事件后关闭当前页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void confirmIdentitySuccess(EventModel eventModel) {
        try {
            if(eventModel.getEventCode()==34 && !bSelfPostedSuccess){
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        // Unregistered before super so no event reaches the activity while it is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /*
    * 处理收到消息的函数
    * @param msgJson
    * */
    @Override
    public void refreshByMessage(JSONObject msgJson) {
        // After the base handling, only a message of type 931 is acted on here. Other types are
        // ignored, and a missing "type" key throws and is printed.
        try {
            super.refreshByMessage(msgJson);
            int navID = msgJson.getInt("type");
            switch (navID) {
                case 931:
                    //身份验证通过了
                    dealAfterVerify(msgJson);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //处理身份验证通过的消息
    private void dealAfterVerify(JSONObject ojson) {
        // Messages carrying another user's id are ignored. For this user, opcode 1 or 2 sets
        // bIsPassVerify and passes the whole JSON to LoginBack when one is open. Other opcodes
        // change nothing.
        try {
            String tmpUserID = ojson.getString("userid");
            if (!tmpUserID.equals(this.userID)) {
                return;
            }
            int opCode = ojson.getInt("opcode");
            if (opCode == 1 || opCode == 2) {
                MLog.d("cgmsg","confirmidentity:接受到消息（身份验证通过）,bIsPassVerify变为true");
                bIsPassVerify = true;
                LoginBack loginBackActivity = LoginBack.getCurrInstance();
                if (loginBackActivity != null){
                    loginBackActivity.passVerify(ojson);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if (IsNightMode.equals("0")) {
            tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
            txtTip.setTextColor(0xFF888888);
            txtCountryRegionLabel.setTextColor(0xFF000000);
            txtCountryRegion.setTextColor(0xFF000000);
            imgDirect.setImageResource(R.drawable.direct);
            txt1.setTextColor(0xFF000000);
            txt_no.setTextColor(0xFF383838);
            divider1.setBackgroundColor(0xFFD8D8D8);
            divider2.setBackgroundColor(0xFFD8D8D8);
            txt_no.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
            rlCnt.setBackgroundResource(R.drawable.shape_input_search);
            txt4.setTextColor(0xFF000000);
            txt_code.setTextColor(0xFF383838);
            txt_code.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
            btn_save.setBackgroundResource(R.drawable.login_btn_login_bg);
            lineHorizontal.setBackgroundColor(0xFFDBDBDB);
            RelativeLayout01.setBackgroundColor(0xFFF5F5F5);
            chkAllow.setAlpha(1);
            tvClause.setTextColor(0xFF9B9B9B);
            chkAllow.setBackgroundResource(R.drawable.selector_checkbox);
        } else {
            tit_text.setTextColor(getResources().getColor(R.color.text_tit_night));
            txtTip.setTextColor(getResources().getColor(R.color.text_tip_night));
            txtCountryRegionLabel.setTextColor(getResources().getColor(R.color.text_tit_night));
            txtCountryRegion.setTextColor(getResources().getColor(R.color.text_tit_night));
            imgDirect.setImageResource(R.drawable.direct_1);
            txt1.setTextColor(getResources().getColor(R.color.text_tit_night));
            txt_no.setTextColor(getResources().getColor(R.color.text_tip_night));
            divider1.setBackgroundResource(R.color.line_night);
            divider2.setBackgroundResource(R.color.line_night);
            txt_no.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
            rlCnt.setBackgroundResource(R.drawable.shape_input_search_1);
            txt4.setTextColor(getResources().getColor(R.color.text_tit_night));
            txt_code.setTextColor(getResources().getColor(R.color.text_tip_night));
            txt_code.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
            btn_save.setBackgroundResource(R.drawable.login_btn_login_bg_1);
            lineHorizontal.setBackgroundResource(R.color.line_night);
            RelativeLayout01.setBackgroundResource(R.color.bg_level_1_night);
            chkAllow.setAlpha((float) 0.4);
            tvClause.setTextColor(getResources().getColor(R.color.text_tip_night));
            chkAllow.setBackgroundResource(R.drawable.selector_checkbox);
        }
    }
}
