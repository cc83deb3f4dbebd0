/*
 * Shows the account's payment mobile number and runs an SMS check before the user may change it.
 * onCreate wires the views and listeners, then getPayMobile loads the number from the server. The
 * update button calls sendMobileVerifymsg, which requests a code. The code typed into
 * validateCodeView goes to validateMobileCode, and success opens EditorPayMobileActivity. Each
 * request runs on the app thread pool and passes the server's integer status (or -100/-1000 for
 * failure/offline) as the what of an empty message to a Handler, which updates the views. Workers
 * and listeners share payMobile, msgid and mobileCode with those handlers.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.FrameToastDialog;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.obvetro.client.widget.ValidateCodeView;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener;

import org.json.JSONObject;

public class WalletPayMobileInfoActivity extends ActivityBase {
    private Button btnUpdate;
    private String host;
    private LinearLayout llContentMobile,llPayMobile;
    private ShowLoadingTiShiDialog tishi;
    private ChoiceDialog choiceDialog;
    private ValidateCodeView validateCodeView;
    private RelativeLayout relContent;
    /**
     * Starts as the intent extra and is replaced in getPayMobile when the server returns status 1
     * with a non-null paymobile. It is inserted into every code prompt and shown in tvMobile.
     */
    private String payMobile="";
    private TextView tvMobileText, tvMobile, txtTit, tvTip1;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private RelativeLayout layoutRelRefresh;
    private ImageView imgTryRefresh;
    /**
     * The code last entered in validateCodeView, set in onFinish before validateMobileCode sends
     * it and later passed to EditorPayMobileActivity.
     */
    private String mobileCode="";
    /**
     * Set by sendMobileVerifymsg on status 1, or by onFinish when the view reports a non-empty id,
     * so verification pairs the code with the latest send.
     */
    private String msgid="";//用于验证短信验证码对比的msgid
    /**
     * Static handle to the live page, set in onCreate and cleared in onDestroy.
     */
    private static WalletPayMobileInfoActivity currPayMobileInfoActivity;
    public static WalletPayMobileInfoActivity getCurrInstance(){
        return currPayMobileInfoActivity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before any view exists, so a caller of getCurrInstance during onCreate may see
        // views that are still null.
        currPayMobileInfoActivity = this;
        setContentView(R.layout.pay_mobileinfo);
        initBaseUI();
        // Base address shared by all three requests below.
        host=getResources().getString(R.string.app_account_api_host);
        // The key is read exactly as "moblie"; if the extra is absent payMobile is null until
        // getPayMobile replaces it.
        payMobile=this.getIntent().getStringExtra("moblie");
        tishi=new ShowLoadingTiShiDialog(getActivity());
        choiceDialog=new ChoiceDialog(getActivity(),IsNightMode);
        llContentMobile=(LinearLayout)findViewById(R.id.ll_content_mobile);
        tvMobileText=(TextView)findViewById(R.id.tv_mobile_text);
        tvTip1=(TextView)findViewById(R.id.tv_tip1);
        llPayMobile= (LinearLayout) findViewById(R.id.ll_pay_mobile);
        btnUpdate = (Button) findViewById(R.id.btn_update);
        txtTit = (TextView) findViewById(R.id.txt_tit);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        relContent = (RelativeLayout) findViewById(R.id.rel_content);
        validateCodeView = (ValidateCodeView) findViewById(R.id.line_payvalidatecode);
        layoutRelRefresh=(RelativeLayout)findViewById(R.id.layout_rel_refresh);
        // The retry panel stays hidden until handlerMobile reports a failed load.
        layoutRelRefresh.setVisibility(View.GONE);
        btnTryRefresh = (Button) findViewById(R.id.btn_try_refresh);
        txtTryRefresh = (TextView) findViewById(R.id.txt_try_refresh);
        imgTryRefresh = (ImageView) findViewById(R.id.img_try_refresh);
        validateCodeView.setVisibility(View.GONE);//隐藏

        validateCodeView.setActivity(getActivity());

        // choiceDialog is only used as the notice after a wrong or expired code. Both the centre
        // button and the back key reopen code entry with the same prompt, so the user goes
        // straight back to typing a code.
        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onCentreClick() {
                validateCodeView.show("为了保障你的账户安全，请输入手机号"+payMobile+"收到的验证码。",false);
                return false;
            }
            @Override
            public boolean onLeftClick(String editTextValue) {
                return false;
            }

            @Override
            public boolean onRightClick(String editTextValue) {
                return false;
            }
        });

        choiceDialog.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
            @Override
            public void onKeyBackDeal() {
                validateCodeView.show("为了保障你的账户安全，请输入手机号"+payMobile+"收到的验证码。",false);
            }
        });
        // Runs when the code view reports a finished entry. Offline, it only clears the typed text
        // and sends nothing. Online, it stores the id and code and shows the progress dialog,
        // which handlerValidate hides.
        validateCodeView.setOnValidateCodeFinishListener(new ValidateCodeView.OnValidateCodeFinishListener(){
            @Override
            public void onFinish(String mobiCode,String mobileMsgId) {
                if(NetworkManager.isConnection()){
                    // An empty id from the view keeps the msgid already stored by
                    // sendMobileVerifymsg.
                    if(!mobileMsgId.equals("")){
                        msgid=mobileMsgId;
                    }
                    mobileCode=mobiCode;
                    //手机短信验证中
                    tishi.showTiShiDialog("手机验证中");
                    validateMobileCode();
                }else{
                    validateCodeView.clearText();
                }
            }
        });
        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the tap is ignored and the button stays enabled, so the user can try
                // again.
                if (!NetworkManager.isConnection()) {

                    return;
                }
                // Disabled so repeated taps cannot start parallel loads; handlerMobile re-enables
                // it on whatever status comes back.
                btnTryRefresh.setEnabled(false);
                layoutRelRefresh.setVisibility(View.GONE);
                getPayMobile();
            }
        });

        validateCodeView.setVisibility(View.GONE);
        // Back navigation goes through closePage, so an open code view is hidden before the page
        // can close.
        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (NetworkManager.isConnection()) {
                    // The loading layer is hidden again by handlerResend, whatever the result.
                    layout_rel_loading.setVisibility(View.VISIBLE);
                    sendMobileVerifymsg();
                } else {
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                }
            }
        });
        // The number row stays hidden until handlerMobile gets status 1.
        llPayMobile.setVisibility(View.GONE);
        getPayMobile();
        // Runs last because it restyles views found above; calling it earlier would reach null
        // fields.
        setResourceByIsNightMode(IsNightMode);
    }

    /**
     * Receives statuses from validateMobileCode on the thread that built the activity. tishi is
     * hidden first for every message. A status not listed, such as 0, only hides the dialog and
     * leaves the code view as it was.
     */
    private Handler handlerValidate =new Handler(){
        public void handleMessage(Message msg){
            tishi.hide();
            switch (msg.what) {
                case 1:  //手机验证通过

                    // Status 1 passes the verified code and its msgid to the editor page, which
                    // gets both from this intent.
                    Intent intent = new Intent(getApplicationContext(), EditorPayMobileActivity.class);
                    intent.putExtra("mobileCode",mobileCode);
                    intent.putExtra("msgid",msgid);
                    startActivity(intent);
                    tishi.hide();
                    validateCodeView.hide();
                    break;
                // For -1 and -2 the code view is hidden and the notice is shown; its listener
                // above reopens entry when the user dismisses it.
                case -1: //验证码错误
                    validateCodeView.hide();
                    choiceDialog.setTitle("验证码错误");
                    choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                    choiceDialog.setContentText1("输入的验证码错误，请重新输入");
                    choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                    choiceDialog.show();
                    break;
                case -2: //验证码过期

                    validateCodeView.hide();
                    choiceDialog.setTitle("验证码超时");
                    choiceDialog.setCentreText("我知道了").setTextColor(Color.parseColor("#11D16D"));
                    choiceDialog.setContentText1("输入的验证码已失效，请重新获取");
                    choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                    choiceDialog.show();
                    break;
                // -100 means an empty reply or an exception in the worker; the typed code is
                // cleared so a new one can be entered. -1000 (offline before sending) keeps the
                // text.
                case -100:
                    validateCodeView.clearText();
                    new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
                    break;
                case -1000:
                    new FrameToastDialog(getActivity()).ShowTiShi("当前网络异常，请稍后重试");
                    break;
            }
        }
    };

    /**
     * Receives statuses from sendMobileVerifymsg and always removes the loading layer first.
     */
    private Handler handlerResend=new Handler(){
        public void handleMessage(Message msg){
            layout_rel_loading.setVisibility(View.GONE);
            switch (msg.what) {
                case 1:  //手机验证码发送成功
                    // By the time this runs the worker has already stored msgid for status 1,
                    // because it sets the field before sending the message.
                    validateCodeView.show("为了保障你的账户安全，请输入手机号"+payMobile+"收到的验证码。",true);
                    break;
                case -1://手机短信验证码发送失败
                    ShowTiShi("手机短信验证码发送失败");
                    break;
                case -100:
                    ShowTiShi("当前网络异常，请稍后重试");
                    break;
                case -1000:
                    ShowTiShi("当前网络异常，请稍后重试");
                    break;
            }
        }
    };
    /**
     * Sends msgid and mobileCode with op=mobiverifymsg and forwards the reply's status unchanged.
     * Example: a reply {"status":-2} becomes message what -2, so handlerValidate shows the
     * expired-code notice.
     */
    private void validateMobileCode(){
        try {
            if(NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool( new Runnable() {
                    public void run() {
                        try {
                            String result = RequestServerUtil.GetDataStringWithHost(host + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=mobiverifymsg&msgid=" + msgid + "&mobicode=" + mobileCode, true);
                            MLog.i("get server pay result:",result);
                            // TextUtils.isEmpty is true for both null and "", so neither reaches
                            // the JSON parser; both map to -100.
                            if(!TextUtils.isEmpty(result)) {
                                JSONObject object = new JSONObject(result);
                                int status = object.getInt("status");
                                handlerValidate.sendEmptyMessage(status);
                            }else{
                                handlerValidate.sendEmptyMessage(-100);
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                            // Bad JSON or a missing status field also ends here, so the UI hears
                            // back on every path.
                            handlerValidate.sendEmptyMessage(-100);
                        }
                    }
                });
            }else{
                handlerValidate.sendEmptyMessage(-1000);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Asks the server to send a code with op=sendmobileverifymsg and passes the reply's status to
     * handlerResend.
     */
    private void sendMobileVerifymsg(){
        try {
            if(NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool( new Runnable() {
                    public void run() {
                        try {
                            String result = RequestServerUtil.GetDataStringWithHost(host + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=sendmobileverifymsg", true);
                            MLog.i("get server pay result:",result);
                            if(!TextUtils.isEmpty(result)) {
                                JSONObject object = new JSONObject(result);
                                int status = object.getInt("status");
                                // msgid is read only on success; on any other status the previous
                                // msgid is kept.
                                if(status==1){
                                    msgid=object.getString("msgid");
                                }
                                handlerResend.sendEmptyMessage(status);
                            }else{
                                handlerResend.sendEmptyMessage(-100);
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                            handlerResend.sendEmptyMessage(-100);
                        }
                    }
                });
            }else{
                handlerResend.sendEmptyMessage(-1000);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    public Handler handlerRefreh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            layout_rel_loading.setVisibility(View.GONE);

            if (msg.what == 1) {
                tvMobile.setText(msg.obj.toString());

            }
        }
    };

    /**
     * Handles the result of getPayMobile. It first re-enables retry and hides the loading layer,
     * then shows either the number row or the retry panel.
     */
    private Handler handlerMobile = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                btnTryRefresh.setEnabled(true);
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1://获取支付手机号码通过

                        // If the server omitted paymobile, this shows the value from the intent
                        // instead.
                        tvMobile.setText(payMobile);
                        llPayMobile.setVisibility(View.VISIBLE);//显示布局
                        break;
                    case -1000://当前网络异常，请稍后重试
                        layoutRelRefresh.setVisibility(View.VISIBLE);

                        break;
                    case -100://当前网络异常，请稍后重试

                        layoutRelRefresh.setVisibility(View.VISIBLE);
                        return;
                    // Any status other than 1, such as 0 or -1, shows the retry panel like the
                    // network cases.
                    default:
                        layoutRelRefresh.setVisibility(View.VISIBLE);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Loads the payment number with op=getpaymobile. It shows the loading layer only when online
     * and reports the outcome through handlerMobile.
     */
    private void getPayMobile() {
        try {
            if (NetworkManager.isConnection()) {
                layout_rel_loading.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool( new Runnable() {
                    public void run() {
                        try {
                            String result = RequestServerUtil.GetDataStringWithHost(host + "/Ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=getpaymobile",true);
                            // The string reply "-2000" is treated as a failed load. A null reply
                            // makes equals throw, and the catch below also reports -100.
                            if (!result.equals("-2000")) {
                                JSONObject object = new JSONObject(result);
                                int status = object.getInt("status");
                                if (status == 1) {
                                    // A null paymobile keeps the current payMobile rather than
                                    // storing a null read from the reply.
                                    if (!object.isNull("paymobile")) {
                                        payMobile = object.getString("paymobile");
                                    }
                                }
                                handlerMobile.sendEmptyMessage(status);
                            } else {
                                handlerMobile.sendEmptyMessage(-100);
                            }
                        } catch (Exception e) {

                            e.printStackTrace();

                            handlerMobile.sendEmptyMessage(-100);
                        }
                    }
                });
            } else {
                handlerMobile.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try {

            if (IsNightMode.equals("0")) {
                txtTit.setTextColor( getResources().getColor(R.color.color_head_title));

                relContent.setBackgroundColor(0xFFEFEFF4);

                llContentMobile.setBackgroundResource(R.drawable.ll_line_bg);
                tvMobileText.setTextColor(Color.BLACK);
                tvMobile.setTextColor(Color.GRAY);
                tvTip1.setTextColor(Color.GRAY);
                btnUpdate.setTextColor(Color.WHITE);
                btnUpdate.setBackgroundResource(R.drawable.login_btn_login_bg);
            } else {
                txtTit.setTextColor( getResources().getColor(R.color.color_head_title_1));

                relContent.setBackgroundColor( getResources().getColor(R.color.bg_level_1_night));
                llContentMobile.setBackgroundResource(R.drawable.ll_line_bg_1);
                tvMobileText.setTextColor(  getResources().getColor(R.color.text_tit_night));
                tvMobile.setTextColor(  getResources().getColor(R.color.text_tip_night));
                tvTip1.setTextColor(  getResources().getColor(R.color.text_tip_night));
                btnUpdate.setTextColor(0xFFD2D2D2);
                btnUpdate.setBackgroundResource(R.drawable.login_btn_login_bg_1);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    //关闭页面
    public void closePage() {
        try {
            if (validateCodeView.getVisibility() == View.VISIBLE) {
                validateCodeView.hide();
            } else {
                validateCodeView.destroyTimer();//停止定时器
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * The back key is routed through closePage; every key returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                closePage();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }
    @Override
    protected void onDestroy() {
        // Cleared only when the static still points here, so destroying an older instance cannot
        // erase a newer page's handle.
        if(currPayMobileInfoActivity==this){
            currPayMobileInfoActivity=null;
        }
        super.onDestroy();

    }
}
