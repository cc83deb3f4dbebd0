/*
 * Lets a user request a verification email for the address passed in the "email" extra. send()
 * shows a busy hint and calls the verify-email endpoint on a worker thread, reducing the outcome
 * to an int that it posts to handlerVerify. The handler is created with the activity on the main
 * thread, so its messages run there. It shows a message for each known code, and on status 1 it
 * opens SendEmialInfo with the same page and email before closing.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

/**
 *  发送邮件
 */
public class SendEmial extends ActivityBase {


    String email = "";
    String page = "";
    TextView txt_tit;
    TextView txt1;
    TextView txt2;
    ImageView img1;
    ImageButton btn_return;
    Button btn_tosafety;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MobclickAgentPageNmae="SendEmial";
        super.onCreate(savedInstanceState);
        // The layout is chosen by IsNightMode: "0" uses the day layout and "1" the night one.
        if (IsNightMode.equals("0")) {
            setContentView(R.layout.sendemialinfo);//日间模式
        } else if (IsNightMode.equals("1")) {
            setContentView(R.layout.sendemialinfo_1);//夜间模式
        }
        // email is shown in the text, and both email and page are forwarded unchanged on success.
        email = getIntent().getStringExtra("email");
        page = getIntent().getStringExtra("page");
        txt_tit = (TextView) findViewById(R.id.txt_tit);
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);
        img1 = (ImageView) findViewById(R.id.img1);
        btn_return = (ImageButton) findViewById(R.id.btn_return);
        btn_tosafety = (Button) findViewById(R.id.btn_tosafety);
        txt_tit.setText("验证邮箱");
        txt1.setText("你的注册邮箱：" + email);
        txt1.setGravity(Gravity.CENTER);
        btn_tosafety.setText("发送验证邮件");
        btn_tosafety.setVisibility(View.VISIBLE);
        txt2.setVisibility(View.GONE);

        initBaseUI();

        //发送验证邮件
        btn_tosafety.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                send();
            }
        });
        btn_return.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                ClosePage();
            }
        });
    }

    /**
     * 发送请求
     */
    public void send() {
        ShowTiShi("正在处理中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // CommClass.urlparam is placed ahead of op=verifyemail in the query string.
                String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=verifyemail";
                try {
                    if (NetworkManager.isConnection()) {
                        String data = RequestServerUtil.GetDataString(url, true);
                        // A reply equal to "-2000" is forwarded as code -2000 without being
                        // parsed. Otherwise the reply's status field becomes the message code as
                        // it is. A parse failure, a missing status or any other exception also
                        // ends as -2000.
                        if (!data.equals("-2000")) {
                            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
                            int status = jsonObject.getInt("status");
                            handlerVerify.sendEmptyMessage(status);
                        } else {
                            handlerVerify.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } else {
                        // -1000 is sent when NetworkManager reports no connection, and no request
                        // is made.
                        handlerVerify.sendEmptyMessage(-1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handlerVerify.sendEmptyMessage(Integer.parseInt("-2000"));
                }
            }
        }).start();
    }

    /**
     * 接收返回数据处理数据
     */
    public Handler handlerVerify = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Codes 1, -1, -100, -1000 and -2000 each have a message; any other status is
                // dropped silently.
                switch (msg.what) {
                    case 1:
                        //发送成功，跳转到发送邮件成功界面
                        ShowTiShi("发送成功！", 3000, false);
                        // On success, page and email are handed to SendEmialInfo, and this page is
                        // finished, so back does not return to it.
                        Intent intent = new Intent();
                        intent.putExtra("page", page);
                        intent.putExtra("email", email);
                        intent.setClass(SendEmial.this, SendEmialInfo.class);
                        startActivity(intent);
                        ClosePage();
                        break;
                    case -1:
                        ShowTiShi("服务器错误", 3000, false);
                        break;
                    case -100:
                        ShowTiShi("服务器错误", 3000, false);
                        break;
                    case -1000:
                        ShowTiShi("网络连接失败，请检查网络设置", 3000, false);
                        break;
                    case -2000:
                        ShowTiShi("连接异常", 3000, false);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 关闭界面
     */
    private void ClosePage() {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back closes the page and still passes the key on to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ClosePage();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
