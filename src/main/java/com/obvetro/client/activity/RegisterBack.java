/*
 * Drives a phone-number registration screen. onCreate binds the views, wires the click handlers,
 * applies the day or night colours, and starts loading a captcha through getCode. getCode runs on
 * a pool thread, stores the server's codeid and image in fields, and posts to handlerBitmap. A
 * register tap validates the form on the main thread. It then runs RegisterUser on a pool thread,
 * which posts a status code to handler; on success handler opens RegisterMobileCode. The country
 * picker returns through onActivityResult and sets iChooseCountry, which both the phone check and
 * the registration request read.
 */
package com.obvetro.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Form values and server results live in plain fields that are written on pool threads and read
 * back on the main thread. Those reads happen only after a Handler message is posted, so the
 * Handler's looper orders them.
 */
public class RegisterBack extends ActivityBase {
    EditText txt_no, txt_pwd, txt_nickname, txt_code;
    Button btn_reg;
    /**
     * codeid is the captcha key from the getcode request and stays empty until that succeeds. It
     * is sent with the registration and forwarded to the next screen. After onCreate, page and
     * strCategoryID are only passed on in intents.
     */
    String codeid = "", cFrom, page, strCategoryID;
    /**
     * Written by the getCode worker before it posts message 1; handlerBitmap reads it when that
     * message arrives.
     */
    Bitmap bitmap = null;
    ImageView imgCode, imgRefresh, imgDirect;
    /**
     * These are captured from the inputs on each register tap. RegisterUser then replaces nickname
     * with its URL-encoded form and pwd with its hash, so the pwd handed to RegisterMobileCode is
     * the hashed value. mobilecode is filled only when a successful response carries it.
     */
    String nickname = "", pwd = "", codeValue = "", userCode, mobilecode = "";
    String strMobile="";
    RelativeLayout layout_relat_reg, layout_rel_code, layout_rel_return;
    RelativeLayout layoutAll;
    CheckBox chk_Allow;
    TextView txtclause;
    TextView tit_text;
    /**
     * Request code for the ChooseCountry launch; onActivityResult ignores results carrying any
     * other code.
     */
    private final int Request_Code = 0;
    TextView txt1, txt2, txt3, txt4;
    TextView txtCountryRegionTit;
    RelativeLayout layoutCountryRegion;
    TextView txtCountryRegion;
    RelativeLayout layoutRelNo;
    RelativeLayout layoutRelPwd;
    RelativeLayout layoutRelNickName;
    RelativeLayout layoutRelCodeNo;
    ScrollView scrollViewReg;
    /**
     * Holds the last registration response. getCode declares its own local of the same name, so
     * captcha responses never land here.
     */
    JSONObject reslutJson;

    /**
     * Index into the CommClass country arrays. It stays 0 until a country is picked and is used
     * both to validate the phone number and to build the areacode parameter.
     */
    int iChooseCountry=0;

    public void onCreate(Bundle savedInstanceState) {
        try {
            MobclickAgentPageNmae="RegisterBack";
            super.onCreate(savedInstanceState);
            Intent intent = getIntent();
            page = intent.getStringExtra("page");
            strCategoryID = intent.getStringExtra("CategoryID");
            cFrom = sh.ReadItem("cFrom");
            sh = SettingHelper.getInstance();
            setContentView(R.layout.register_back);
            // Defaults page to an empty string when the extra is absent, so later intents always
            // carry a non-null page.
            if(page==null){
                page="";
            }
            // Base-class setup runs after the layout is inflated. Fields used later but not
            // declared here, such as layout_rel_loading, layout_rel_tishi and IsNightMode, come
            // from ActivityBase.
            initBaseUI();
            txt_code = (EditText) findViewById(R.id.txt_code);
            scrollViewReg = (ScrollView) findViewById(R.id.scrollViewReg);
            txt_no = (EditText) findViewById(R.id.txt_loginemail);
            txt_nickname = (EditText) findViewById(R.id.txt_nickname);
            txt_pwd = (EditText) findViewById(R.id.txt_keyword);
            tit_text = (TextView) findViewById(R.id.tit_text);
            txt1 = (TextView) findViewById(R.id.txt1);
            txt2 = (TextView) findViewById(R.id.txt2);
            txt3 = (TextView) findViewById(R.id.txt3);
            txt4 = (TextView) findViewById(R.id.txt4);
            imgDirect = (ImageView) findViewById(R.id.imgDirect);
            btn_reg = (Button) findViewById(R.id.btn_reg);
            layout_relat_reg = (RelativeLayout) findViewById(R.id.layout_relat_reg);
            layoutAll = (RelativeLayout) findViewById(R.id.layoutAll);
            chk_Allow = (CheckBox) findViewById(R.id.chk_allow);

            // Puts the cursor in the phone field first, since that is the first value the register
            // tap checks.
            txt_no.setFocusable(true);
            txt_no.setFocusableInTouchMode(true);
            txt_no.requestFocus();
            txtclause = (TextView) findViewById(R.id.txtclause);

            txtCountryRegionTit=(TextView)findViewById(R.id.txtCountryRegionTit);
            imgCode = (ImageView) findViewById(R.id.imgCode);
            layout_rel_code = (RelativeLayout) findViewById(R.id.layout_rel_code);
            // The captcha row stays hidden until handlerBitmap receives its first message. It then
            // shows the row whatever the outcome, so the refresh icon becomes reachable even after
            // a failure.
            layout_rel_code.setVisibility(View.GONE);
            imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
            // A manual captcha reload. getCode posts nothing when offline, so this path posts
            // -1000 itself; otherwise a tap while offline would show no feedback.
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
            layoutRelNo=(RelativeLayout)findViewById(R.id.layout_rel_no);
            layoutRelPwd=(RelativeLayout)findViewById(R.id.layout_rel_pwd);
            layoutRelNickName=(RelativeLayout)findViewById(R.id.layout_rel_nickname);
            layoutRelCodeNo=(RelativeLayout)findViewById(R.id.layout_rel_codeno);
            layoutCountryRegion=(RelativeLayout)findViewById(R.id.layoutCountryRegion);
            // Opens the country list for a result; the chosen index comes back through
            // onActivityResult.
            layoutCountryRegion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(RegisterBack.this,ChooseCountry.class);
                    startActivityForResult(intent,Request_Code);
                }
            });
            txtCountryRegion=(TextView)findViewById(R.id.txtCountryRegion);
            layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
            // Builds the agreement sentence with two clickable spans. Each span opens
            // InnerBrowser, with frompage set to useragreement or privacypolicy.
            SpannableStringBuilder sp1 = new SpannableStringBuilder("已阅读并同意");
            //第一个参数代表需要点击的文字
            //第二个参数指定字体的颜色
            //第三个参数指定点击之后的内容
            sp1.append(TextColorSpan.getTextSpan("《服务条款》", -13871481, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),InnerBrowser.class);
                    intent.putExtra("frompage", "useragreement");
                    startActivity(intent);
                }
            }));
            sp1.append("和");
            sp1.append(TextColorSpan.getTextSpan("《隐私政策》", -13871481, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),InnerBrowser.class);
                    intent.putExtra("frompage", "privacypolicy");
                    startActivity(intent);
                }
            }));
            txtclause.setText(sp1);
            //必须手动设置，不然默认不会有响应
            txtclause.setMovementMethod(LinkMovementMethod.getInstance());

            // Validation stops at the first failure and posts its code to handler. The order is:
            // empty phone (11), unchecked agreement (a direct tip), phone format for the chosen
            // country (2), password (any result other than 1 is posted as is), nickname (8, 3 or
            // 4), and empty captcha (9). For example, an empty phone field gives 11 even when the
            // box is unchecked.
            layout_relat_reg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        //手机号
                        strMobile = txt_no.getText().toString().trim();
                        //昵称
                        nickname = txt_nickname.getText().toString().trim();
                        //密码
                        pwd = txt_pwd.getText().toString().trim();
                        //验证码
                        codeValue = txt_code.getText().toString().trim();

                        if (strMobile.equals("")) {
                            handler.sendEmptyMessage(11);
                            return;
                        }
                        if (chk_Allow.isChecked()) {
                            if (StringUtil.isPhoneOK(strMobile, iChooseCountry)) {
                                int intCheck = StringUtil.CheckPassword(pwd);
                                if (intCheck == 1) {
                                    intCheck = CheckNickName(nickname);
                                    if (intCheck == 1) {
                                        // Only emptiness is checked for the captcha text here; its
                                        // correctness comes back from the server as status -4.
                                        if (!codeValue.equals("")) {
                                            if (layout_rel_loading != null) {
                                                layout_rel_loading.setVisibility(View.VISIBLE);
                                            }
                                            // Disabling the button stops a second request from
                                            // starting. handler re-enables it, and RegisterUser
                                            // always posts to handler from its finally block.
                                            layout_relat_reg.setEnabled(false);
                                            // The registration request is made away from the main
                                            // thread; its outcome comes back only as a message to
                                            // handler.
                                            MyApplication.executeInThreadPool(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RegisterUser();
                                                }
                                            });
                                        } else {
                                            handler.sendEmptyMessage(9);
                                        }
                                    } else {
                                        handler.sendEmptyMessage(intCheck);
                                    }
                                } else {
                                    handler.sendEmptyMessage(intCheck);
                                }
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            ShowTiShi("你还没有同意服务条款呢", 3000, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Closes this screen and reopens LoginBack, carrying page. The back key does the same
            // in onKeyDown.
            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
                        finish();
                        Intent intent = new Intent();
                        intent.putExtra("page", page);
                        intent.setClass(RegisterBack.this, LoginBack.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Applies colours for the inherited night-mode flag once all the views used in
            // setResourceByIsNightMode are bound.
            setResourceByIsNightMode(IsNightMode);

            // Loads the first captcha automatically, so the user can enter a code without pressing
            // refresh.
            getCode();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //获取验证码的key
    private void getCode() {
        // This returns silently when offline; only the refresh listener reports that case. On the
        // worker, a result of "-2000" or any exception, such as unparsable JSON, posts -2000.
        // Status 1 with a non-null codeid stores codeid, downloads the image and posts 1. Any
        // other response posts -100.
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String retValue = RequestServerUtil.GetDataString("/Ajax/checkcode.ashx?" + CommClass.urlparam + "&op=getcode&regtype=1", false);
                            JSONObject reslutJson = null;
                            if (!retValue.equals("-2000")) {
                                reslutJson = new JSONObject(retValue);
                                if (reslutJson.getInt("status") == 1 && !reslutJson.isNull("codeid")) {
                                    codeid = reslutJson.getString("codeid");
                                    // The image is requested with the same codeid that
                                    // RegisterUser later sends, so the picture shown matches the
                                    // key checked at registration.
                                    String picUrl="/Ajax/checkcode.ashx?" + CommClass.urlparam + "&op=getpic&codeid=" + codeid;
                                    // bitmap is set before the message is posted, so handlerBitmap
                                    // sees the new image or null.
                                    bitmap = RequestServerUtil.GetDataBitmap(picUrl);
                                    handlerBitmap.sendEmptyMessage(1);
                                } else {
                                    handlerBitmap.sendEmptyMessage(-100);
                                }
                            } else {
                                handlerBitmap.sendEmptyMessage(-2000);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            handlerBitmap.sendEmptyMessage(-2000);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message 1 carries the chosen country index in arg1. An index outside
     * CommClass.Final_CountryNames leaves the label unchanged instead of throwing; otherwise the
     * label shows the name, a space and the dialing number.
     */
    Handler handlerShowChooseCountry=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1) {
                if(msg.arg1>=0&&msg.arg1<CommClass.Final_CountryNames.length) {
                    txtCountryRegion.setText(CommClass.Final_CountryNames[msg.arg1] + " " + CommClass.getCountryNumDisplay(msg.arg1));
                }
            }
        }
    };

    /**
     * These field-initialised Handlers bind to the looper of the thread that constructs the
     * activity, so their handleMessage bodies touch views from there.
     */
    Handler handlerBitmap = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shown for every message, including failures, so the user can reach the refresh icon.
            layout_rel_code.setVisibility(View.VISIBLE);
            switch (msg.what) {
                case 1:
                    // 验证码图片
                    if (bitmap != null) {
                        imgCode.setImageBitmap(bitmap);
                    } else {
                        MLog.i("handlerBitmap", "图片为空");
                    }

                    break;
                case -2000:
                    ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                    break;
                case -1000:
                    ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                    break;
                case -100:
                    ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
                    break;
            }
        }
    };

    /**
     * Returns 1 when the nickname is acceptable, 8 when it is blank, 3 when it is too long, and 4
     * when it has disallowed characters or the check throws. handler maps these numbers to their
     * messages.
     */
    private int CheckNickName(String Nickname) {
        try {
            if (!Nickname.trim().equals("")) {
                // Each character outside 0x00-0xFF is replaced by two asterisks, so a CJK
                // character counts as 2 against the limit of 14. For example, "张三abc" measures
                // 2+2+3 = 7 and passes, while eight CJK characters measure 16 and return 3.
                if (Nickname.replaceAll("[^\\x00-\\xff]", "**").length() <= 14) {
                    // Only ASCII letters, digits, underscore and the CJK range 4E00-9FA5 match.
                    // For example, "a-b" passes the length test (3) but fails here and returns 4,
                    // and so does an accented Latin letter.
                    Pattern pat = Pattern.compile("^[a-zA-Z0-9_\u4E00-\u9FA5]+$");
                    Matcher mc = pat.matcher(Nickname);
                    boolean isOK = mc.matches();
                    if (isOK) {
                        return 1;
                    } else {
                        return 4;
                    }
                } else {
                    return 3;
                }
            } else {
                return 8;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 4;
        }
    }

    /**
     * msg.what starts at 0 and is always set before the finally block posts it. Offline gives
     * -1000, a "-2000" result or any exception gives -2000, status "1" gives 1, and any other
     * numeric status is passed through. A non-numeric status makes parseInt throw, which also ends
     * as -2000.
     */
    private void RegisterUser() {
        Message msg = new Message();

        try {
            // The one-argument URLEncoder.encode uses the platform default charset. Because
            // nickname and pwd are reassigned here, the next register tap re-reads them from the
            // inputs before encoding again.
            nickname = URLEncoder.encode(nickname);
            // The password is lowercased before hashing, so "Abc123" and "abc123" produce the same
            // value sent as c.
            pwd = StringUtil.md5Encrypt(pwd.toLowerCase());

            // The phone number is URL-encoded, while codeid, codeValue and the area code are
            // appended as they are. areacode is looked up with iChooseCountry in
            // CommClass.Final_CountryNo.
            String requestUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=mobilereg&n=" + nickname + "&m=" + URLEncoder.encode(strMobile) + "&c=" + pwd + "&codeid=" + codeid + "&regcode=" + codeValue+"&areacode="+CommClass.Final_CountryNo[iChooseCountry];
            if (NetworkManager.isConnection()) {
                String retValue = RequestServerUtil.GetDataString(requestUrl, false);
                if (!retValue.equals("-2000")) {
                    reslutJson = new JSONObject(retValue);
                    String status = reslutJson.getString("status");
                    if (status.equals("1")) {
                        msg.what = 1;
                        if (!reslutJson.isNull("mobilecode")) {
                            mobilecode = reslutJson.getString("mobilecode");
                        }
                    } else {
                        // Negative statuses pass through to handler's cases. For example, "-5"
                        // becomes -5, which shows that the phone number is already registered.
                        msg.what = Integer.parseInt(status);
                    }
                } else {
                    msg.what = Integer.parseInt("-2000");
                }
            } else {
                msg.what = -1000;
            }
        } catch (Exception e) {
            msg.what = Integer.parseInt("-2000");
            e.printStackTrace();
        } finally {
            handler.sendMessage(msg);
        }
    }

    /**
     * 注册结果
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, from local validation or the server, first hides the loading overlay
            // and re-enables the register button. This undoes what the register tap did before
            // starting RegisterUser.
            if (layout_rel_loading != null) {
                layout_rel_loading.setVisibility(View.GONE);
            }
            layout_relat_reg.setEnabled(true);
            switch (msg.what) {
                // Codes 2-11 come from local validation, the negative codes from server statuses
                // or connectivity, and 1 means registration succeeded.
                case 1:

                    //注册成功进入验证码页面
                    Intent intent = new Intent();
                    // These extras carry everything RegisterMobileCode needs to continue. pwd is
                    // already the hash set in RegisterUser, and type is copied from this
                    // activity's own launch intent with a default of 0.
                    intent.putExtra("mobile", strMobile);
                    intent.putExtra("codeid", codeid);
                    intent.putExtra("mobilecode", mobilecode);
                    intent.putExtra("page", page);
                    intent.putExtra("CategoryID",strCategoryID);
                    intent.putExtra("pwd", pwd);
                    intent.putExtra("type", getIntent().getIntExtra("type", 0));
                    intent.putExtra("choosecountry",iChooseCountry);
                    intent.setClass(RegisterBack.this, RegisterMobileCode.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right2center, R.anim.notmove);
                    // Clears the tip overlay before the activity finishes, after the transition is
                    // set up.
                    layout_rel_tishi.setVisibility(RelativeLayout.GONE);
                    RegisterBack.this.finish();

                    break;
                case -8:
                    ShowTiShi("校验码发送过于频繁，请重新注册", 3000, true);
                    break;
                case -7:
                    ShowTiShi("校验码输入超时，请重新注册", 3000, true);
                    break;
                case -6:
                    ShowTiShi("操作过于频繁", 3000, true);
                    break;
                case -5:
                    ShowTiShi("该手机号已经注册", 3000, true);
                    break;
                case -4:
                    ShowTiShi("验证码错误", 3000, true);
                    break;
                case -3:
                    ShowTiShi("该邮箱已注册", 3000, true);
                    break;
                case -2:
                    ShowTiShi("昵称重复", 3000, true);
                    break;
                case 2:
                    ShowTiShi("手机号格式不正确", 3000, true);
                    txt_no.setFocusable(true);
                    txt_no.requestFocus();
                    break;
                case 3:
                    ShowTiShi("昵称最长14个英文或者7个汉字", 3000, true);
                    txt_nickname.setFocusable(true);
                    txt_nickname.requestFocus();
                    break;
                case 4:
                    ShowTiShi("汉字、英文、数字或下划线的组合", 3000, true);
                    txt_nickname.setFocusable(true);
                    txt_nickname.requestFocus();
                    break;
                case 5:
                    ShowTiShi("密码只能为6-16位字母、数字或符号", 3000, true);
                    txt_pwd.setFocusable(true);
                    txt_pwd.requestFocus();
                    break;
                case 6:
                    ShowTiShi("密码过于简单", 3000, true);
                    txt_pwd.setFocusable(true);
                    break;
                case 7:
                    ShowTiShi("请输入手机号", 3000, true);
                    txt_pwd.setFocusable(true);
                    break;
                case 8:
                    ShowTiShi("昵称不能为空", 3000, true);
                    txt_pwd.setFocusable(true);
                    break;
                case 9:
                    ShowTiShi("验证码不能为空", 3000, true);
                    txt_pwd.setFocusable(true);
                    break;
                case 10:
                    ShowTiShi("密码不能为空", 3000, true);
                    txt_pwd.setFocusable(true);
                    break;
                case 11:
                    ShowTiShi("手机号不能为空", 3000, true);
                    txt_no.setFocusable(true);
                    txt_no.requestFocus();
                    break;
                case -100:
                    ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
                    break;
                case -1000:
                    ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                    break;
                case -2000:
                    ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                    break;
                // Any status without its own case, including password-check results not listed
                // above, shows the generic server-busy tip.
                default:
                    ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; it finishes and reopens LoginBack as the return button
        // does. Every key, back included, is then handed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
                finish();
                Intent intent = new Intent();
                intent.putExtra("page", page);
                intent.setClass(RegisterBack.this, LoginBack.class);
                startActivity(intent);
            } catch (Exception ex) {
                try {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the country picker with RESULT_OK are handled. A missing extra gives
        // index 0, and a null data intent throws inside the try and is only printed.
        if(requestCode==Request_Code){
            if(resultCode==Activity.RESULT_OK){
                try{
                    Message msg=new Message();
                    msg.what=1;
                    int chooseCountry=data.getIntExtra("chooseCountry",0);
                    // iChooseCountry is updated at once, so the next phone check and request use
                    // the new country. The label update goes through handlerShowChooseCountry,
                    // which bounds-checks the index.
                    iChooseCountry=chooseCountry;
                    msg.arg1=chooseCountry;
                    handlerShowChooseCountry.sendMessage(msg);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setResourceByIsNightMode(String value) {
        try {
            super.setResourceByIsNightMode(value);
            if (value.equals("1")) {
                layoutAll.setBackgroundResource(R.color.bg_level_1_night);
                tit_text.setTextColor(getResources().getColor(R.color.text_tit_night));
                layoutCountryRegion.setBackgroundResource(R.drawable.layer_list_input_1);
                layoutRelNo.setBackgroundResource(R.drawable.layer_list_input_1);
                layoutRelPwd.setBackgroundResource(R.drawable.layer_list_input_1);
                layoutRelNickName.setBackgroundResource(R.drawable.layer_list_input_1);
                layoutRelCodeNo.setBackgroundResource(R.drawable.layer_list_input_1);
                txtCountryRegionTit.setTextColor(getResources().getColor(R.color.text_tit_night));
                txtCountryRegion.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt1.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt2.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt3.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt4.setTextColor(getResources().getColor(R.color.text_tit_night));
                imgDirect.setImageResource(R.drawable.direct_1);
                txt_no.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt_no.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
                txt_pwd.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt_pwd.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
                txt_nickname.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt_nickname.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
                txt_code.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt_code.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
                layout_relat_reg.setBackgroundResource(R.drawable.login_btn_login_bg_1);
                btn_reg.setTextColor(0xFFD2D2D2);
                txtclause.setTextColor(getResources().getColor(R.color.text_tip_night));
            } else {
                layoutAll.setBackgroundColor(Color.parseColor("#F5F5F5"));
                tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
                layoutCountryRegion.setBackgroundResource(R.drawable.layer_list_input);
                layoutRelPwd.setBackgroundResource(R.drawable.layer_list_input);
                layoutRelNickName.setBackgroundResource(R.drawable.layer_list_input);
                layoutRelCodeNo.setBackgroundResource(R.drawable.layer_list_input);
                layoutRelNo.setBackgroundResource(R.drawable.layer_list_input);
                txtCountryRegionTit.setTextColor(getResources().getColor(R.color.text_tit));
                txtCountryRegion.setTextColor(getResources().getColor(R.color.text_tit));
                txt1.setTextColor(getResources().getColor(R.color.text_tit));
                txt2.setTextColor(getResources().getColor(R.color.text_tit));
                txt3.setTextColor(getResources().getColor(R.color.text_tit));
                txt4.setTextColor(getResources().getColor(R.color.text_tit));
                imgDirect.setImageResource(R.drawable.direct);
                txt_no.setTextColor(Color.parseColor("#383838"));
                txt_no.setHintTextColor(Color.parseColor("#BFBFBF"));
                txt_pwd.setTextColor(Color.parseColor("#383838"));
                txt_pwd.setHintTextColor(Color.parseColor("#BFBFBF"));
                txt_nickname.setTextColor(Color.parseColor("#383838"));
                txt_nickname.setHintTextColor(Color.parseColor("#BFBFBF"));
                txt_code.setTextColor(Color.parseColor("#383838"));
                txt_code.setHintTextColor(Color.parseColor("#BFBFBF"));
                layout_relat_reg.setBackgroundResource(R.drawable.login_btn_login_bg);
                btn_reg.setTextColor(0xFFFFFFFF);
                txtclause.setTextColor(getResources().getColor(R.color.text_tip));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
