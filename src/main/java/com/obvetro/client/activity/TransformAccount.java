/*
 * Runs a form that collects a mobile number with its country, a password and a picture
 * verification code, sends them to the server and, on success, opens FindPasswordMobileCode with
 * those values. Each onResume calls getCode, which downloads a new code id and image on a pool
 * thread and reports through handlerBitmap. A tap on the submit layout validates the input on the
 * UI thread, then runs send on a pool thread, and send reports through handlerSend. The pool
 * threads write codeid, bitmap and mobilecode before they post their message, and the handlers on
 * the UI thread read those fields afterwards. Once refreshByMessage gets type 931 with opcode 2,
 * bIsPassVerify turns the submit tap into a dialog that closes the page, and
 * setResourceByIsNightMode applies the day or night colours.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.net.URLEncoder;

import org.json.JSONObject;

public class TransformAccount extends ActivityBase {

    /**
     * Set in onCreate to the newest instance and returned by getCurrInstance; it is null until the
     * first onCreate.
     */
    static TransformAccount currInstance = null;
    EditText txt_no;
    EditText txt_pwd;
    EditText txt_code;
    CheckBox chk_Allow;
    Button btn_reg;
    RelativeLayout layout_relat_reg, layout_rel_return;
    AutoAlphaImageButton btn_return;
    TextView txtclause;
    RelativeLayout layout_rel_code;
    ImageView imgCode;
    ScrollView scrollViewReg;
    String IsNightMode;
    String page, fatherActivityName, artID, cid;
    ImageView imgRefresh;
    String articleUtilName, userCode;
    String cFrom;
    /**
     * Id of the current picture code: written by getCode on a pool thread, sent with the number in
     * send, and passed to FindPasswordMobileCode; empty until a getCode succeeds.
     */
    String codeid = "";

    Bitmap bitmap = null;     // 验证码Bitmap
    /**
     * pwd, codeValue and strMobile are copied from the inputs on the UI thread before send is
     * queued, so send and handlerSend read the values of that tap.
     */
    String pwd = "";
    String codeValue = "";
    /**
     * Filled by send only when a status 1 reply has a mobilecode; otherwise it keeps its previous
     * value, which starts empty.
     */
    String mobilecode = "";
    String strMobile = "";
    JSONObject reslutJson;                                 // 返回的Json对象

    /**
     * Matches the literal 0 passed to startActivityForResult for ChooseCountry, so
     * onActivityResult can recognise that result.
     */
    private final int Request_Code = 0;                  //选择国家的请求码
    /**
     * Index into the CommClass country arrays; 0 until ChooseCountry returns a choice, and used
     * for the phone check, the areacode parameter and the region label.
     */
    int iChooseCountry = 0;
    private RelativeLayout layoutRelNo;
    private RelativeLayout layoutAll, layoutRelTitbar;
    private TextView titText, txt1, txt2, txt4, txtHorizontalLine, txtCountryTit, txtTopTip;
    RelativeLayout layoutCountryRegion;
    TextView txtCountryRegion;
    private RelativeLayout layoutRelPwd;
    private RelativeLayout layoutRelCodeno;
    private ImageView imgDirect;
    /**
     * Written only by refreshByMessage; once true, the submit tap shows a dialog instead of
     * validating and sending.
     */
    private boolean bIsPassVerify = false;//判断用户是否通过第三方服务验证

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All setup is in one try, so an exception is printed and every step after it is skipped,
        // leaving later views unbound.
        try {
            MobclickAgentPageNmae = "TransformAccount";
            super.onCreate(savedInstanceState);
            currInstance = this;
            Intent intent = getIntent();
            page = intent.getStringExtra("page");
            fatherActivityName = intent.getStringExtra("fatherActivityName");
            artID = intent.getStringExtra("artID");
            cid = intent.getStringExtra("cid");
            articleUtilName = intent.getStringExtra("articleUtilName");
            cFrom = sh.ReadItem("cFrom");
            fatherActivityName = intent.getStringExtra("fatherActivityName");
            sh = SettingHelper.getInstance();
            IsNightMode = sh.ReadItem("IsNightMode");
            setContentView(R.layout.transform_account);
            // A missing "page" extra becomes an empty string.
            if (page == null)
                page = "";

            initBaseUI();

            txt_code = (EditText) findViewById(R.id.txt_code);
            scrollViewReg = (ScrollView) findViewById(R.id.scrollViewReg);
            txt_no = (EditText) findViewById(R.id.txt_loginemail);
            txt_pwd = (EditText) findViewById(R.id.txt_keyword);
            btn_reg = (Button) findViewById(R.id.btn_reg);
            chk_Allow = (CheckBox) findViewById(R.id.chk_allow);
            txtclause = (TextView) findViewById(R.id.txtclause);
            // The terms text opens InnerBrowser with frompage set to useragreement.
            txtclause.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("frompage", "useragreement");
                        intent.setClass(getApplicationContext(), InnerBrowser.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            layout_relat_reg = (RelativeLayout) findViewById(R.id.layout_relat_reg);
            btn_return = (AutoAlphaImageButton) findViewById(R.id.btn_return);
            //默认焦点打开键盘
            txt_no.setFocusable(true);
            txt_no.setFocusableInTouchMode(true);
            // Gives the mobile field initial focus.
            txt_no.requestFocus();
            imgCode = (ImageView) findViewById(R.id.imgCode);
            layout_rel_code = (RelativeLayout) findViewById(R.id.layout_rel_code);
            // Stays hidden until handlerBitmap handles its first message, which shows it for any
            // result, errors included.
            layout_rel_code.setVisibility(View.GONE);
            imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
            layoutAll = (RelativeLayout) findViewById(R.id.layoutAll);
            layoutRelTitbar = (RelativeLayout) findViewById(R.id.layout_rel_titbar);
            titText = (TextView) findViewById(R.id.tit_text);
            txt1 = (TextView) findViewById(R.id.txt1);
            txt2 = (TextView) findViewById(R.id.txt2);
            txt4 = (TextView) findViewById(R.id.txt4);
            txtTopTip = (TextView) findViewById(R.id.txtTopTip);
            layoutRelPwd = (RelativeLayout) findViewById(R.id.layout_rel_pwd);
            layoutRelCodeno = (RelativeLayout) findViewById(R.id.layout_rel_codeno);
            txtHorizontalLine = (TextView) findViewById(R.id.txtHorizontalLine);
            layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
            imgRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Manual refresh; without a connection it posts -1000 to handlerBitmap
                    // directly.
                    if (NetworkManager.isConnection())
                        getCode();
                    else
                        handlerBitmap.sendEmptyMessage(-1000);
                }
            });
            imgDirect = (ImageView) findViewById(R.id.imgDirect);
            layoutRelNo = (RelativeLayout) findViewById(R.id.layout_rel_no);
            layoutCountryRegion = (RelativeLayout) findViewById(R.id.layoutCountryRegion);
            layoutCountryRegion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TransformAccount.this, ChooseCountry.class);
                    // The choice comes back in onActivityResult, which updates iChooseCountry and
                    // the region label.
                    startActivityForResult(intent, 0);

                }
            });
            // Submit flow: agreement checkbox, empty number (2), empty code (3), password check
            // (5, 6 or 7), phone format for the chosen country (4), connection (-1000), then send
            // on a pool thread.
            layout_relat_reg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // refreshByMessage sets this flag; the page then only tells the user the
                        // conversion is done and closes on the centre button.
                        if (bIsPassVerify == true) {//假如用户已经通过第三方服务验证
                            ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
                            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {

                                @Override
                                public boolean onRightClick(String content) {
                                    return false;
                                }

                                @Override
                                public boolean onLeftClick(String content) {
                                    return false;
                                }

                                @Override
                                public boolean onCentreClick() {
                                    // Hides the keyboard before closing, as closePage does too.
                                    HidKeyBoard(true);
                                    closePage();
                                    return false;
                                }
                            });
                            choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                            choiceDialog.setCentreText("我知道了");
                            choiceDialog.setTitle("你已经转成普通账号了");
                            choiceDialog.show();
                        } else {
                            // This check runs before the layout is disabled, so the agreement hint
                            // leaves the button usable.
                            if (!chk_Allow.isChecked())
                                ShowTiShi("你还没有同意服务条款呢", 3000, true);
                            else if (bIsPassVerify == false) {
                                // Disabled so repeated taps cannot start a second send;
                                // handlerSend re-enables it on every message, and every failure
                                // below posts one.
                                layout_relat_reg.setEnabled(false);
                                strMobile = txt_no.getText().toString();
                                codeValue = txt_code.getText().toString();
                                pwd = txt_pwd.getText().toString();
                                // getText().toString() is never null here, so only the empty
                                // string is rejected, with code 2.
                                if (strMobile != null && strMobile.equals("")) {
                                    handlerSend.sendEmptyMessage(2);
                                } else if (codeValue != null && codeValue.equals("")) {
                                    handlerSend.sendEmptyMessage(3);
                                } else {
                                    if (pwd != null) {
                                        // CheckPassword returns 1 when the password passes; any
                                        // other status (5, 6 or 7) is posted to handlerSend and
                                        // the tap stops.
                                        int iStatus = CheckPassword(pwd);
                                        if (iStatus != 1) {
                                            handlerSend.sendEmptyMessage(iStatus);
                                            return;
                                        }
                                    }
                                    // The phone format depends on iChooseCountry, so a number can
                                    // pass for one country and fail for another.
                                    boolean bStatus = StringUtil.isPhoneOK(strMobile, iChooseCountry);
                                    if (bStatus) {
                                        if (NetworkManager.isConnection()) {
                                            // 设置进度布局可见
                                            if (layout_rel_loading != null) {
                                                layout_rel_loading.setVisibility(RelativeLayout.VISIBLE);
                                            }
                                            // send does blocking network I/O, so it runs on the
                                            // pool and posts exactly one message to handlerSend.
                                            MyApplication.executeInThreadPool(new Runnable() {
                                                public void run() {
                                                    send();
                                                }
                                            });
                                        } else {
                                            handlerSend.sendEmptyMessage(-1000);
                                        }
                                    } else {
                                        handlerSend.sendEmptyMessage(4);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        closePage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Dims the return icon while pressed; returning false lets the click listener still
            // receive the tap.
            layout_rel_return.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            btn_return.setAlpha(0.2F);
                            break;
                        case MotionEvent.ACTION_UP:
                            // On release the alpha goes back to 1 in day mode ("0") and to 0.4 for
                            // any other value, as setResourceByIsNightMode sets it.
                            if (IsNightMode.equals("0"))
                                btn_return.setAlpha(1F);
                            else
                                btn_return.setAlpha(0.4F);
                            break;
                    }
                    return false;
                }
            });
            txtCountryRegion = (TextView) findViewById(R.id.txtCountryRegion);
            txtCountryTit = (TextView) findViewById(R.id.txtCountryTit);
            // Runs only after every view it colours is bound.
            setResourceByIsNightMode(IsNightMode);
            // Sets the return icon's alpha again; a value other than "0" or "1" leaves the one
            // setResourceByIsNightMode chose.
            if (IsNightMode.equals("0"))
                btn_return.setAlpha(1F);
            else if (IsNightMode.equals("1"))
                btn_return.setAlpha(0.4F);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches a new code image each time the page returns to the front, including after
        // ChooseCountry or FindPasswordMobileCode. Without a connection getCode posts -1000,
        // as the refresh button does.
        getCode();
    }

    /**
     * 获取验证码保存CodeId和绘制验证码图片
     **/
    private void getCode() {
        try {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    public void run() {
                        try {
                            // regtype=1 asks for a code; the reply gives status and codeid, and a
                            // second request with op=getpic downloads the image for that codeid.
                            String strUrl = "/Ajax/checkcode.ashx?" + CommClass.urlparam + "&op=getcode&regtype=1";
                            // The code treats "-2000" as the request failing and any other string
                            // as JSON.
                            String objectJson = RequestServerUtil.GetDataString(strUrl, false);
                            // 执行成功
                            if (!objectJson.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(objectJson);
                                int status = jsonObject.getInt("status");
                                // codeid and bitmap are written on the pool thread before message
                                // 1 is posted, so handlerBitmap reads them after they are set. Any
                                // other status posts -100, which leaves the old image in place
                                // and shows the code row.
                                if (status == 1 && !jsonObject.isNull("codeid")) {
                                    // 获取CodeId
                                    codeid = jsonObject.getString("codeid");
                                    // 拼接生成获取图片的Url
                                    String strParam = "/Ajax/checkcode.ashx?" + CommClass.urlparam + "&op=getpic&codeid=" + codeid;
                                    bitmap = RequestServerUtil.GetDataBitmap(strParam);
                                    // 通知显示验证码图片
                                    handlerBitmap.sendEmptyMessage(1);
                                } else {
                                    handlerBitmap.sendEmptyMessage(-100);
                                }
                            } else {
                                // A failed request and any exception while parsing or downloading
                                // both post -2000, which shows the network hint.
                                handlerBitmap.sendEmptyMessage(-2000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerBitmap.sendEmptyMessage(-2000);
                        }
                    }
                });
            } else {
                handlerBitmap.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取验证码消息Handler
     **/
    Handler handlerBitmap = new Handler() {
        // Created in a field initializer while the activity is constructed on the main thread, so
        // handleMessage runs on the UI thread and may touch views.
        @Override
        public void handleMessage(Message msg) {
            //每次有信息返回就不让图片不可见
            layout_rel_code.setVisibility(RelativeLayout.VISIBLE);
            switch (msg.what) {
                case 1:
                    // A null bitmap only logs; the previous image stays in imgCode.
                    if (bitmap != null) {
                        imgCode.setImageBitmap(bitmap);
                    } else {
                        MLog.i("handlerBitmap", "图片为空");
                    }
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
            }
        }
    };

    /**
     * 发送手机号码Handler
     **/
    Handler handlerSend = new Handler() {
        // Runs on the UI thread for both local validation codes and server replies; it always
        // hides the loading layout and re-enables the submit layout first.
        @Override
        public void handleMessage(Message msg) {
            try {
                // 隐藏加载布局
                if (layout_rel_loading != null)
                    layout_rel_loading.setVisibility(RelativeLayout.GONE);
                layout_relat_reg.setEnabled(true);
                switch (msg.what) {
                    // Success passes mobile, codeid, mobilecode, the country index and the
                    // password on; this activity is not finished, so returning to it calls
                    // onResume, which fetches a new code.
                    case 1:
                        Intent intent = new Intent();
                        intent.putExtra("mobile", strMobile);
                        intent.putExtra("codeid", codeid);
                        intent.putExtra("mobilecode", mobilecode);
                        intent.putExtra("fromp", "TransformAccount");
                        intent.putExtra("choosecountry", iChooseCountry);
                        intent.putExtra("pwd", pwd);
                        intent.setClass(TransformAccount.this, FindPasswordMobileCode.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right2center, R.anim.notmove);
                        layout_rel_tishi.setVisibility(View.GONE);
                        break;
                    case -1000://当前网络异常
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                    case -2000://当前网络异常
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                    // Negative codes from -5 to -1 are server status values that send passes
                    // through unchanged.
                    case -5://该手机号已经注册
                        ShowTiShi("该手机号已经注册", 3000, true);
                        break;
                    case -4:
                        ShowTiShi("验证码不正确", 3000, true);
                        // A wrong code fetches a fresh image and codeid so the next try uses a new
                        // code.
                        if (NetworkManager.isConnection())
                            getCode();
                        break;
                    case -3:
                        ShowTiShi("手机号不存在", 3000, true);
                        break;
                    case -2:
                        ShowTiShi("手机号不存在", 3000, true);
                        break;
                    case -1:
                        ShowTiShi("手机格式不正确", 3000, true);
                        break;
                    // Codes 2 to 7 come from the local checks in the submit tap and CheckPassword,
                    // never from send.
                    case 2:
                        ShowTiShi("手机号不能为空", 3000, true);
                        break;
                    case 3:
                        ShowTiShi("验证码不能为空", 3000, true);
                        break;
                    // 4 is the local country format check; -1 is the server's format status.
                    case 4:
                        ShowTiShi("手机号格式不正确", 3000, true);
                        break;
                    case 5:
                        ShowTiShi("密码不能为空", 3000, true);
                        break;
                    case 6:
                        ShowTiShi("密码只能为6-16位字母、数字或符号", 3000, true);
                        txt_pwd.setFocusable(true);
                        txt_pwd.requestFocus();
                        break;
                    case 7:
                        ShowTiShi("密码过于简单", 3000, true);
                        txt_pwd.setFocusable(true);
                        break;
                    case -100:
                        ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
                        break;
                    // Any other value, including unknown server statuses, shows the busy hint.
                    default:
                        ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };

    /**
     * 发送手机号码
     **/
    private void send() {
        // Created before the try so the finally block can always post it, whichever path sets
        // what.
        Message msg = new Message();
        try {
            // The number and typed code are URL-encoded; areacode is looked up in Final_CountryNo
            // by the chosen country index.
            String httpUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=sendmsgtosnsuser&m=" + URLEncoder.encode(strMobile) + "&codeid=" + codeid + "&regcode=" + URLEncoder.encode(codeValue) + "&areacode=" + CommClass.Final_CountryNo[iChooseCountry] + "";
            if (NetworkManager.isConnection()) {
                String json = RequestServerUtil.GetDataString(httpUrl, true);
                // Same "-2000" failure string that getCode checks.
                if (!json.equals("-2000")) {
                    JSONObject reslutJons = new JSONObject(
                            json);
                    int status = reslutJons.getInt("status");
                    if (status == 1) {
                        msg.what = 1;
                        if (!reslutJons.isNull("mobilecode"))
                            mobilecode = reslutJons.getString("mobilecode");
                    } else {
                        // 错误
                        msg.what = status;
                    }
                } else {
                    // parseInt gives -2000, the same code as the catch branch.
                    msg.what = Integer.parseInt("-2000");
                }
            } else {
                msg.what = -1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a reply that is not valid JSON, is reported as -2000.
            msg.what = Integer.parseInt("-2000");
        } finally {
            // Exactly one message is posted on every path, so the submit layout is always
            // re-enabled.
            handlerSend.sendMessage(msg);
        }

    }

    /**
     * 获取该对象实例
     */
    public static TransformAccount getCurrInstance() {
        // Returns the instance set by the last onCreate, or null before any onCreate has run.
        return currInstance;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                try {
                    // Back closes the page, and the key is still passed on to super.onKeyDown
                    // below.
                    closePage();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void closePage() {
        try {
            // Hides the keyboard from the mobile field before finishing.
            HidKeyBoard(true);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查密码规范
     **/

    private int CheckPassword(String pws) {
        // 6 is the default result, so a non-empty password that fails the pattern, or an
        // exception, reports the length or charset hint.
        int i = 6;
        try {
            if (!pws.equals("")) {
                // matches() tests the whole string: 6 to 16 characters, each a letter, digit or
                // one of the listed symbols. For example "abc12" (5 characters) or any password
                // with a space gives 6.
                String strRegex = "([a-zA-Z0-9]|[~!@#$%^&*()_+`\\-\\{\\]\\}\\[\\]|\\\\:;<>?,.\\/'\\\"]){6,16}";
                if (pws.matches(strRegex)) {
                    // 检查是否是简单密码
                    boolean bIsSamplePwd = IsSimplePWD(pws);
                    if (!bIsSamplePwd)
                        i = 1;//OK
                    else
                        i = 7;
                }
            } else
                i = 5;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    // 是否是简单的密码
    private boolean IsSimplePWD(String pws) {
        boolean Isample = true;// 是
        //返回此 String 中第一个字符的数字（Unicode值）。
        int step = pws.substring(2, 3).charAt(0) - pws.substring(1, 2).charAt(0);
        // Each later adjacent pair must differ by the same step: "123456" and "aaaaaa" (step 0)
        // return true. For "a1b2c3" the step is 'b' - '1' = 49, but '2' - 'b' = -48, so it returns
        // false.
        for (int i = 3; i < pws.length(); i++) {
            String b = pws.substring(i, i + 1);
            char j = b.charAt(0);
            char k = pws.substring(i - 1, i).charAt(0);
            if (j - k != step) {
                Isample = false;
                break;
            }
        }
        return Isample;
    }

    /**
     * 选择国家Handler
     */
    Handler handlerShowChooseCountry = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The index is checked against the name array before it is used, so an
                    // out-of-range result leaves the label unchanged.
                    if (msg.arg1 >= 0&&msg.arg1<CommClass.Final_CountryNames.length ) {
                        // The label shows the country name followed by its number display,
                        // separated by a space.
                        txtCountryRegion.setText(CommClass.Final_CountryNames[msg.arg1] + " " + CommClass.getCountryNumDisplay(msg.arg1));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode请求码;resultCode返回结果码;data返回的结果
        switch (requestCode) {
            case Request_Code:
                // 表示返回结果成功:注意不要写错,是-1,不是1.
                if (resultCode == -1) {
                    try {
                        Message msg = new Message();
                        msg.what = 1;
                        // A missing extra gives country 0; a null data throws inside the try and
                        // is printed, and the country is left as it was.
                        iChooseCountry = data.getIntExtra("chooseCountry", 0);
                        msg.arg1 = iChooseCountry;
                        handlerShowChooseCountry.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void refreshByMessage(JSONObject message) {
        try {
            // The base class handles the message first; only type 931 is examined here, and other
            // types are ignored.
            super.refreshByMessage(message);
            int messageType = message.getInt("type");
            switch (messageType) {
                case 931:
                    MLog.d("cgmsgthird", message.toString());
                    int opCode = message.getInt("opcode");
                    // opcode为2表示已完成第三方账号转化
                    if (opCode == 2) {
                        // Sets the flag only; no dialog appears until the next submit tap.
                        bIsPassVerify = true;
                        MLog.d("cgmsg", "transformaccount:接受到消息（第三方转化）,bIsPassVerify变为true");
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void HidKeyBoard(boolean hidKeyboard) {
        try {
            // 隐藏输入法
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Every caller in this class passes true, which hides the keyboard using the mobile
            // field's window token.
            if (hidKeyboard)
                imm.hideSoftInputFromWindow(txt_no.getWindowToken(), 0);
            else
                imm.toggleSoftInput(R.id.txt_no, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        try {
            super.setResourceByIsNightMode(isNightMode);
            // Stores the mode so the return button's touch listener restores the right alpha
            // later.
            IsNightMode = isNightMode;
            // Only "1" selects night colours; "0" and any other value get the day colours.
            if (isNightMode.equals("1")) {
                //夜间状态
                layoutAll.setBackgroundColor(Color.parseColor("#2B2C30"));
                layout_relat_reg.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
                layoutRelTitbar.setBackgroundColor(Color.parseColor("#181818"));
                txtHorizontalLine.setBackgroundColor(Color.parseColor("#464648"));
                layoutRelNo.setBackgroundResource(R.drawable.shape_input_search_1);
                layoutRelPwd.setBackgroundResource(R.drawable.layer_list_input_1);
                layoutRelCodeno.setBackgroundResource(R.drawable.layer_list_input_1);
                titText.setTextColor(Color.parseColor("#666666"));
                txtCountryRegion.setTextColor(Color.parseColor("#666666"));
                txtCountryTit.setTextColor(Color.parseColor("#666666"));
                txtTopTip.setTextColor(Color.parseColor("#666666"));
                txt1.setTextColor(Color.parseColor("#666666"));
                txt2.setTextColor(Color.parseColor("#666666"));
                txt4.setTextColor(Color.parseColor("#666666"));
                txt_no.setTextColor(Color.parseColor("#666666"));
                txt_no.setHintTextColor(Color.parseColor("#4c4c4c"));
                txt_pwd.setTextColor(Color.parseColor("#666666"));
                txt_pwd.setHintTextColor(Color.parseColor("#4c4c4c"));
                txt_code.setTextColor(Color.parseColor("#666666"));
                txt_code.setHintTextColor(Color.parseColor("#4c4c4c"));
                layoutCountryRegion.setBackgroundResource(R.drawable.layer_list_input_1);
                imgDirect.setImageResource(R.drawable.direct_1);
                imgRefresh.setImageResource(R.drawable.login_refresh_btn_1);
                btn_return.setAlpha(0.4F);
            } else {
                //白天状态
                layoutAll.setBackgroundColor(Color.parseColor("#F3F3F3"));
                layout_relat_reg.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
                layoutRelTitbar.setBackgroundColor(Color.parseColor("#1e1e29"));
                txtHorizontalLine.setBackgroundColor(Color.parseColor("#d9d9d9"));
                layoutRelNo.setBackgroundResource(R.drawable.shape_input_search);
                layoutRelPwd.setBackgroundResource(R.drawable.layer_list_input);
                layoutRelCodeno.setBackgroundResource(R.drawable.layer_list_input);
                titText.setTextColor(Color.parseColor("#ffffff"));
                txt1.setTextColor(Color.parseColor("#999999"));
                txt2.setTextColor(Color.parseColor("#999999"));
                txt4.setTextColor(Color.parseColor("#999999"));
                txt_no.setTextColor(Color.parseColor("#383838"));
                txt_no.setHintTextColor(Color.parseColor("#BFBFBF"));
                txt_pwd.setTextColor(Color.parseColor("#383838"));
                txt_pwd.setHintTextColor(Color.parseColor("#BFBFBF"));
                txt_code.setTextColor(Color.parseColor("#383838"));
                txt_code.setHintTextColor(Color.parseColor("#BFBFBF"));
                txtCountryRegion.setTextColor(Color.parseColor("#000000"));
                txtCountryTit.setTextColor(Color.parseColor("#999999"));
                txtTopTip.setTextColor(Color.parseColor("#999999"));
                layoutCountryRegion.setBackgroundResource(R.drawable.layer_list_input);
                imgDirect.setImageResource(R.drawable.direct);
                imgRefresh.setImageResource(R.drawable.login_refresh_btn);
                btn_return.setAlpha(1.0F);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
