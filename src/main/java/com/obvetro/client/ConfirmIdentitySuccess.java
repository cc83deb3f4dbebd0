/*
 * Confirms a completed phone verification: it shows the verified number and writes a verified flag
 * and the number to storage, keyed by userID. When it closes, it asks the ConfirmIdentity screen
 * to close itself. If the flow started from "confirmIdentityuserdata", it also tells UserData with
 * code 3 before finishing.
 */
package com.obvetro.client;

import com.obvetro.client.activity.UserData;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ConfirmIdentitySuccess extends ActivityBase {
    TextView txt2, txt3;
    ImageButton btn_return;
    String strMobile ;
    String strFromPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MobclickAgentPageNmae = "ConfirmIdentitySuccess";
        super.onCreate(savedInstanceState);

        if(IsNightMode.equals("0")){
            setContentView(R.layout.confirmidentitysuccess);
        }else if(IsNightMode.equals("1")){
            setContentView(R.layout.confirmidentitysuccess_1);
        }

        txt2 = (TextView)findViewById(R.id.txt2);
        txt3 = (TextView)findViewById(R.id.txt3);
        btn_return = (ImageButton)findViewById(R.id.btn_return);

        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                ClosePage();
            }
        });

        Intent intent = getIntent();
        // With no intent, strMobile and strFromPage stay null, and a null number is still written
        // below.
        if(intent != null){
            strFromPage = intent.getStringExtra("fromp");
            strMobile = intent.getStringExtra("mobile");
            txt2.setText("已验证的手机号码为：" +strMobile);
        }

        //修改验证状态
        sh.WriteItem("isvalid" + userID, "1");
        sh.WriteItem("validmobile" + userID,strMobile);

        String strUserMobile = sh.ReadItem("usermobile" + userID);
        // A missing stored number becomes "" so the comparison below cannot throw.
        if (strUserMobile == null) {
            strUserMobile = "";
        }

        if (strUserMobile.equals(strMobile)) {
            txt3.setVisibility(View.GONE);
        } else {
            txt3.setVisibility(View.GONE);
        }
    }

    private void ClosePage(){
        try{
            // Goes through the handler so that ConfirmIdentity closes on its own message queue;
            // the instance is null once that screen has been destroyed.
            ConfirmIdentity confirmIdentity = ConfirmIdentity.getCurrConfirmIdentityInstance();
            if(confirmIdentity != null){
                confirmIdentity.handlerCloseSelf.sendEmptyMessage(1);
            }

            // Only this origin value triggers the UserData notification, sent with code 3.
            if(strFromPage.equals("confirmIdentityuserdata")){
                UserData userData = UserData.getCurrInstance();
                if(userData != null){
                    userData.handlerDataChange.sendEmptyMessage(3);
                }
            }
            unRegisterReciver();
            finish();
            SetLayout();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 点击了返回键
                ClosePage();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
