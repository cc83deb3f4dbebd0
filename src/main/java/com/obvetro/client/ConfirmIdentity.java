/*
 * Runs the phone-verification screen: the user types a phone number and an image captcha, and the
 * server is asked to send an SMS code to that number. Captcha requests and the SMS request run on
 * worker threads. Those threads store their results in the fields codeid, bitmap and mobilecode,
 * then post a message code to handlerBitmap or handlerSend, and the handlers update the UI on the
 * main thread. On success the phone number, codeid, mobilecode and the page the user came from are
 * forwarded to FindPasswordMobileCode. A static reference to the live instance lets other screens
 * close this one by posting to handlerCloseSelf.
 */
package com.obvetro.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ConfirmIdentity extends ActivityBase {
    ImageView imgCode, imgRefresh;
    TextView txt_code, txt_no;
    /**
     * Set from the getcode response and reused for the getpic request, the send request and the
     * next page; stays "" until a captcha has loaded.
     */
    String codeid = "";
    String no = "";
    String codeValue = "";
    String mobilecode = "";
    ImageButton btn_return;
    RelativeLayout btn_save, layout_rel_code;
    /**
     * Written by the getCode worker thread before it posts message 1, then read by handlerBitmap
     * on the main thread.
     */
    Bitmap bitmap = null;
    String strFromPage ="";

    /**
     * Points at the most recently created instance; onDestroy clears it only while it still points
     * to that instance, so a newer screen is not unregistered when an older one is destroyed.
     */
    static ConfirmIdentity currConfirmIdentity = null;

    public static ConfirmIdentity getCurrConfirmIdentityInstance() {
        return currConfirmIdentity;
    }

    @Override
    protected void onDestroy() {
        if (currConfirmIdentity == this) {
            currConfirmIdentity = null;
        }
        super.onDestroy();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        MobclickAgentPageNmae = "ConfirmIdentity";
        currConfirmIdentity = this;
        super.onCreate(savedInstanceState);
        // Layout choice by IsNightMode, "0" for day and "1" for night; the view lookups below
        // depend on one of these two layouts having been set.
        if (IsNightMode.equals("0")) {
            setContentView(R.layout.confirmidentity);
        } else if (IsNightMode.equals("1")) {
            setContentView(R.layout.confirmidentity_1);
        }

        // Normalized to "" so it can be forwarded unchanged to the next page in handlerSend.
        strFromPage = getIntent().getStringExtra("fromp");
        if(strFromPage == null){
            strFromPage = "";
        }

        imgCode = (ImageView) findViewById(R.id.imgCode);
        imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
        txt_code = (TextView) findViewById(R.id.txt_code);
        txt_no = (TextView) findViewById(R.id.txt_no);
        layout_rel_code = (RelativeLayout) findViewById(R.id.layout_rel_code);
        btn_return = (ImageButton) findViewById(R.id.btn_return);
        btn_save = (RelativeLayout) findViewById(R.id.btn_save);
        // Stays hidden until handlerBitmap gets its first message, which shows it whatever the
        // outcome.
        layout_rel_code.setVisibility(View.GONE);

        initBaseUI();

        if (IsNightMode.equals("0")) {
            btn_return.setAlpha(255);
        } else {
            btn_return.setAlpha(100);
        }

        //刷新验证码
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // With no connection, posts -2000 so handlerBitmap shows the network-failure
                // notice instead of requesting a new captcha.
                if (GetConnection2()) {
                    getCode();
                } else {
                    handlerBitmap.sendEmptyMessage(-2000);
                }
            }
        });

        //返回按钮
        btn_return.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                HidKeyBoard(true);
                ClosePage();
            }
        });

        //点击保存
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                try {
                    no = txt_no.getText().toString();
                    codeValue = txt_code.getText().toString();

                    // Checked in order: empty phone posts 2, empty captcha posts 3, badly formed
                    // phone posts 4; handlerSend turns each code into its notice.
                    if (no.equals("")) {
                        handlerSend.sendEmptyMessage(2);
                    } else if (codeValue.equals("")) {
                        handlerSend.sendEmptyMessage(3);
                    } else {
                        // IsPhoneOK returns 1 only for "1" followed by ten digits, e.g.
                        // "13800000000"; "23800000000" returns 2 and leads to code 4.
                        int hStatus = IsPhoneOK(no);
                        if (hStatus == 1) {
                            if (GetConnection2()) {
                                HidKeyBoard(true);
                                ShowTiShi("正在处理中...");

                                // The request runs off the main thread, and send() posts exactly
                                // one result message to handlerSend from its finally block.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        send();
                                    }
                                }).start();
                            } else {
                                handlerSend.sendEmptyMessage(-2000);
                            }
                        } else {
                            handlerSend.sendEmptyMessage(4);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handlerSend.sendEmptyMessage(Integer.parseInt("-1000"));
                }
            }
        });

        // Loads the first captcha as soon as the page opens.
        getCode();
    }

    //获取验证码
    private void getCode() {
        try {
            if (GetConnection2()) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The getcode request returns JSON whose status and codeid decide the
                            // next step.
                            String url = "/Ajax/checkcode.ashx?" + CommClass.urlparam + "&op=getcode&regtype=1";

                            String data = GetDataString(url);

                            // The string "-1000" is treated as a failed request and reported as a
                            // connection error.
                            if (!data.equals("-1000")) {
                                JSONObject json = NBSJSONObjectInstrumentation.init(data);

                                if (json.getInt("status") == 1) {
                                    // If status is 1 but codeid is null, no message is posted, so
                                    // the captcha area keeps its current state.
                                    if (!json.isNull("codeid")) {
                                        codeid = json.getString("codeid");

                                        url = "/Ajax/checkcode.ashx?" + CommClass.urlparam + "&op=getpic&codeid=" + codeid;
                                        // The second request fetches the image for that codeid; a
                                        // null result is only logged by handlerBitmap.
                                        bitmap = GetDataBitmap(url);

                                        handlerBitmap.sendEmptyMessage(1);
                                    }
                                } else {
                                    handlerBitmap.sendEmptyMessage(-100);
                                }
                            } else {
                                handlerBitmap.sendEmptyMessage(-1000);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            handlerBitmap.sendEmptyMessage(-1000);
                        }
                    }
                }, "getCodeThread").start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //线程，发送数据
    private void send() {
        // Every path below sets what: 1 on success, the server status on other statuses, -1000 on
        // a failed request or an exception, and -2000 with no connection.
        Message msg = new Message();

        try {
            // Phone number and captcha text are URL-encoded; codeid is appended as the server
            // returned it.
            String httpUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=sendmsgtovalidphone&m=" +
                    URLEncoder.encode(no) + "&codeid=" + codeid + "&regcode=" + URLEncoder.encode(codeValue);

            // Connection is checked again on the worker thread, because it may have dropped after
            // the click.
            if (GetConnection2()) {

                String json = GetDataString(httpUrl);

                if (!json.equals("-1000")) {
                    JSONObject reslutJons = NBSJSONObjectInstrumentation.init(json);
                    int status = reslutJons.getInt("status");
                    // A status other than 1 is passed through as the message code, e.g. -4 shows
                    // the wrong-captcha notice; unknown codes reach the default busy notice.
                    if (status == 1) {
                        msg.what = 1;

                        // If the response has no mobilecode, the value from an earlier request is
                        // kept.
                        if (!reslutJons.isNull("mobilecode")) {
                            mobilecode = reslutJons.getString("mobilecode");
                        }

                    } else {
                        msg.what = status;
                    }
                } else {
                    msg.what = Integer.parseInt("-1000");
                }

            } else {
                msg.what = -2000;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            msg.what = Integer.parseInt("-1000");
        } finally {
            handlerSend.sendMessage(msg);
        }
    }

    //验证邮箱是否可用
    private int IsEmailOK(String email) {
        int i = 2;
        try {
            if (!email.trim().equals("")) {
                String strRegex = "^[a-zA-Z0-9]+([_|\\-|\\.|\\+][a-zA-Z0-9]+)*@[a-zA-Z0-9]+([_|\\-|\\.][a-zA-Z0-9]+)*\\.[a-zA-Z]{2,}$";

                if (email.matches(strRegex)) {
                    i = 1;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return i;
    }

    //验证手机号是否可用
    private int IsPhoneOK(String phone) {
        int i = 2;
        try {
            // Only the blank check trims; matches uses the raw text, so " 13800000000" with a
            // leading space returns 2.
            if (!phone.trim().equals("")) {
                String strRegex = "^1\\d{10}$";

                if (phone.matches(strRegex)) {
                    i = 1;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return i;
    }

    //控制键盘显示或隐藏
    private void HidKeyBoard(boolean hidkeyboard) {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (hidkeyboard) {
                // The token belongs to the activity window, so the keyboard is hidden whichever
                // field has focus.
                imm.hideSoftInputFromWindow(txt_no.getWindowToken(), 0);
            } else {
                imm.toggleSoftInput(R.id.txt_no, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the main looper
     * even when the message is posted from a worker thread.
     */
    Handler handlerBitmap = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The captcha area is made visible for every message, including error codes.
            layout_rel_code.setVisibility(View.VISIBLE);
            switch (msg.what) {
                case 1:
                    if (bitmap != null) {
                        imgCode.setImageBitmap(bitmap);
                    } else {
                        Log.i("handlerBitmap", "图片为空");
                    }
                    break;
                case -2000:
                    ShowTiShi("网络连接失败，请检查网络设置", 3000, true);
                    break;
                case -1000:
                    ShowTiShi("连接异常", 3000, true);
                    break;
                case -100:
                    ShowTiShi("服务器繁忙，请稍后再试！", 3000, true);
                    break;
                default:
                    break;
            }
        }
    };

    //返回数据处理
    Handler handlerSend = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Re-enabled each time a result arrives, whatever its code.
                btn_save.setEnabled(true);  //处理完成后，按钮改为可点击
                switch (msg.what) {
                    // This page is not finished here; it stays below FindPasswordMobileCode until
                    // handlerCloseSelf or the back key closes it.
                    case 1:
                        Intent intent = new Intent();
                        intent.putExtra("mobile", no);
                        intent.putExtra("codeid", codeid);
                        intent.putExtra("mobilecode", mobilecode);
                        intent.putExtra("fromp",strFromPage);

                        intent.setClass(ConfirmIdentity.this, FindPasswordMobileCode.class);

                        HidKeyBoard(true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right2center, R.anim.notmove);
                        // Hides the base class's notice view so that it does not remain when the
                        // user returns to this page.
                        txt_tishi.setVisibility(View.GONE);
                        break;
                    case -2:
                        ShowTiShi("手机号不存在！", 3000, true);
                        break;
                    case -3:
                        ShowTiShi("手机号不存在！", 3000, true);
                        break;
                    case -4:
                        ShowTiShi("验证码不正确！", 3000, true);
                        break;
                    case 2:
                        ShowTiShi("手机号不能为空！", 3000, true);
                        break;
                    case 3:
                        ShowTiShi("验证码不能为空！", 3000, true);
                        break;
                    case 4:
                        ShowTiShi("手机号格式不正确！", 3000, true);
                        break;
                    case -2000:
                        ShowTiShi("网络连接失败，请检查网络设置", 3000, true);
                        break;
                    case -1000:
                        ShowTiShi("连接异常", 3000, true);
                        break;
                    case -100:
                        ShowTiShi("服务器繁忙，请稍后再试！", 3000, true);
                        break;
                    default:
                        ShowTiShi("服务器繁忙，请稍后再试！", 3000, true);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    //关闭页面
    Handler handlerCloseSelf = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ClosePage();
                    break;
            }
        }
    };

    private void ClosePage() {
        try {
            // The receiver is unregistered before finish, and SetLayout runs after finish.
            unRegisterReciver();
            finish();
            SetLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The page is closed, and the key is still passed to the superclass, whose result is
            // returned.
            case KeyEvent.KEYCODE_BACK:// 点击了返回键
                HidKeyBoard(true);
                ClosePage();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
