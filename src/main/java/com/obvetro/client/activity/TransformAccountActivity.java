/*
 * Lets a user whose account came from a third-party sign-in turn it into a phone-number account.
 * onResume starts getCode, which on a pool thread fetches a code id and then its captcha picture
 * and posts the outcome to handlerBitmap. Tapping the convert row checks the terms box and the
 * phone, captcha and password fields; each rejection, and the one result send() posts from a pool
 * thread, reaches handlerSend as a numeric code, where 1 opens FindPasswordMobileCode with the
 * phone, codeid, mobilecode, country index and password. The chosen country comes back through
 * onActivityResult. A pushed message of type 931 with opcode 2 in refreshByMessage turns the
 * button into a notice that the conversion is done.
 */
package com.obvetro.client.activity;

import android.content.Context;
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
import android.view.WindowManager;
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
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 把三方账号转为普通账号
 */
public class TransformAccountActivity extends ActivityBase{
    EditText txt_no, txt_pwd;
    Button btn_reg;
    ImageView imgCode,imgRefresh;
    ScrollView scrollViewReg;
    RelativeLayout layout_relat_reg,layoutAll,layout_rel_code;
    String fatherActivityName;
    /**
     * codeid is written by getCode's worker thread and later sent with the typed captcha in send()
     * and passed on to FindPasswordMobileCode, so the id tied to the picture on screen travels
     * with the user's answer.
     */
    String codeid = "", cFrom;
    EditText txt_code;
    CheckBox chk_Allow;
    TextView txtclause,transformEmailAccount,titText,txt1,txt2,txt4,txtTopTip,txtCountryRegion,txtCountryTit;
    JSONObject reslutJson;
    /**
     * Written on the pool thread in getCode just before handlerBitmap receives message 1, which
     * reads it on the main thread.
     */
    Bitmap bitmap=null;
    /**
     * pwd, codeValue and strMobile are copied from the input fields on each submit tap and then
     * read by send() and by handlerSend's success case.
     */
    String pwd="";
    String codeValue = "";
    String mobilecode=""; //系统已填写的验证码
    String strMobile = "";
    String userCode;
    private TextView txtHorizontalLine;
    RelativeLayout layout_rel_return,layoutCountryRegion;//返回按钮
    private RelativeLayout layoutRelPwd;
    private RelativeLayout layoutRelNo;
    private RelativeLayout layoutRelCodeno;
    ImageView imgDirect;
    String page,artID,cid,articleUtilName;
    /**
     * Assigned in onCreate and returned by getCurrInstance; nothing in this class clears it, so it
     * keeps the last created instance even after that one finishes.
     */
    static TransformAccountActivity currInstance;
    /**
     * Has the same value (0) as the request code passed to startActivityForResult in the country
     * row listener; onActivityResult ignores results with any other code.
     */
    private final int Request_Code=0;//选择国家页面的请求码

    /**
     * Index into CommClass.Final_CountryNo and Final_CountryNames; 0 until a country is picked,
     * and used both for phone validation and for the areacode request parameter.
     */
    int iChooseCountry=0;

    //转化
    private boolean bIsPassVerify = false;  // 收到第三方转化成功的消息后为true

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            MobclickAgentPageNmae= "TransformAccount";
            super.onCreate(savedInstanceState);

            currInstance = this;
            Intent intent = this.getIntent();
            page=intent.getStringExtra("page");
            fatherActivityName = intent.getStringExtra("fatherActivityName");
            artID = intent.getStringExtra("artID");
            cid = intent.getStringExtra("cid");
            articleUtilName = intent.getStringExtra("articleUtilName");
            cFrom = sh.ReadItem("cFrom");
            fatherActivityName =intent.getStringExtra("fatherActivityName");

            sh=SettingHelper.getInstance();

            setContentView(R.layout.transform_account);
            // Keeps the soft keyboard closed when the page opens even though the form has editable
            // fields.
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            if(page==null)
                page="";

            initBaseUI();
            //绑定页面控件
            txt_code = (EditText)findViewById(R.id.txt_code);
            scrollViewReg = (ScrollView) findViewById(R.id.scrollViewReg);
            txt_no = (EditText) findViewById(R.id.txt_loginemail);
            txt_pwd = (EditText) findViewById(R.id.txt_keyword);
            btn_reg = (Button) findViewById(R.id.btn_reg);
            chk_Allow = (CheckBox) findViewById(R.id.chk_allow);
            txtclause = (TextView) findViewById(R.id.txtclause);
            transformEmailAccount = (TextView) findViewById(R.id.transform_email_account);
            // The terms line is one span text: plain words plus two colored links that both open
            // BrowserActivity and differ only in the frompage extra.
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder("已阅读并同意");
            spanBuilder.append(TextColorSpan.getTextSpan("《服务条款》", 0xFF2C5687, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BrowserActivity.class);
                    intent.putExtra("frompage", "useragreement");
                    startActivity(intent);
                }
            }));
            spanBuilder.append("和");
            spanBuilder.append(TextColorSpan.getTextSpan("《隐私政策》", 0xFF2C5687, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BrowserActivity.class);
                    intent.putExtra("frompage","privacypolicy");
                    startActivity(intent);
                }
            }));
            txtclause.setText(spanBuilder);
            // TextView passes taps to clickable spans only with a LinkMovementMethod set, so
            // without it the two links would not respond.
            txtclause.setMovementMethod(new LinkMovementMethod());

            layout_relat_reg =(RelativeLayout)findViewById(R.id.layout_relat_reg);
            imgCode = (ImageView) findViewById(R.id.imgCode);
            layout_rel_code=(RelativeLayout) findViewById(R.id.layout_rel_code);
            // The captcha row stays hidden until handlerBitmap handles its first message, success
            // or failure, which makes it visible.
            layout_rel_code.setVisibility(View.GONE);
            imgRefresh = (ImageView) findViewById(R.id.imgRefresh);

            layoutAll = (RelativeLayout)findViewById(R.id.layoutAll);
            titText = (TextView)findViewById(R.id.tit_text);
            txt1 = (TextView)findViewById(R.id.txt1);
            txt2 = (TextView)findViewById(R.id.txt2);
            txt4 = (TextView)findViewById(R.id.txt4);
            txtTopTip = (TextView)findViewById(R.id.txtTopTip);
            layoutRelPwd = (RelativeLayout) findViewById(R.id.layout_rel_pwd);
            layoutRelCodeno = (RelativeLayout) findViewById(R.id.layout_rel_codeno);
            txtHorizontalLine = (TextView) findViewById(R.id.txtHorizontalLine);
            layout_rel_return = (RelativeLayout)findViewById(R.id.layout_rel_return);
            //刷新图形验证码
            imgRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An offline tap reuses handlerBitmap's -1000 case, so the network notice
                    // shows and the row becomes visible without starting a request.
                    if (NetworkManager.isConnection()){
                        getCode();
                    }else{
                        handlerBitmap.sendEmptyMessage(-1000);
                    }
                }
            });

            imgDirect=(ImageView)findViewById(R.id.imgDirect);
            layoutRelNo=(RelativeLayout)findViewById(R.id.layout_rel_no);
            layoutCountryRegion=(RelativeLayout)findViewById(R.id.layoutCountryRegion);
            layoutCountryRegion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(TransformAccountActivity.this,ChooseCountry.class);
                    // The 0 here is Request_Code; the picked country arrives in onActivityResult.
                    startActivityForResult(intent, 0);
                }
            });

            //事件触发
            //转化按钮
            layout_relat_reg.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    try{
                        // Once refreshByMessage has seen the conversion-done message, the button
                        // no longer submits; it only shows a notice whose single button hides the
                        // keyboard and closes the page.
                        if(bIsPassVerify){
                            ChoiceDialog mDialog = new ChoiceDialog(getActivity(),IsNightMode);
                            mDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {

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
                                    HidKeyBoard(true);
                                    closePage();
                                    return false;
                                }
                            });
                            mDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                            mDialog.setCentreText("我知道了");
                            mDialog.setTitle("你已经转成普通账号了");
                            mDialog.show();
                            return;
                        }
                        // This check runs before the button is disabled, so returning here needs
                        // no re-enable.
                        if (!chk_Allow.isChecked()){
                            ShowTiShi("你还没有同意服务条款呢", 3000, true);
                            return;
                        }

                        // Disabled to block repeat submits; each rejection below posts a code to
                        // handlerSend, whose handler turns the button back on, and so does the
                        // message send() posts at its end.
                        layout_relat_reg.setEnabled(false);
                        strMobile = txt_no.getText().toString();
                        codeValue = txt_code.getText().toString();
                        pwd = txt_pwd.getText().toString();

                        // Codes 2 and 3 map to the empty-phone and empty-captcha notices in
                        // handlerSend.
                        if (strMobile != null && strMobile.equals("")) {
                            handlerSend.sendEmptyMessage(2);
                            return;
                        }
                        if (codeValue != null && codeValue.equals("")) {
                            handlerSend.sendEmptyMessage(3);
                            return;
                        }
                        //判断密码有效性
                        if (pwd!=null){
                            // CheckPassword returns 1 when acceptable and otherwise 5, 6 or 7, the
                            // same numbers handlerSend turns into password notices, so the result
                            // is forwarded unchanged.
                            int num = CheckPassword(pwd);
                            if (num!=1){
                                handlerSend.sendEmptyMessage(num);
                                return;
                            }
                        }
                        //判断手机有效性
                        if (StringUtil.isPhoneOK(strMobile,iChooseCountry)){
                            if (NetworkManager.isConnection()){
                                // The loading layer shown here is hidden again at the top of
                                // handlerSend.
                                if(layout_rel_loading != null){
                                    layout_rel_loading.setVisibility(View.VISIBLE);
                                }
                                //发送转化请求
                                MyApplication.executeInThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        send();
                                    }
                                });
                            } else {
                                handlerSend.sendEmptyMessage(-1000);
                            }
                        }else{
                            handlerSend.sendEmptyMessage(4);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            //邮箱转化账号
            transformEmailAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the email variant and finishes this page, so going back from there
                    // does not land here.
                    startActivity(TransformEmailAccountActivity.class);
                    closePage();
                }
            });

            //点击返回关闭页面
            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        closePage();
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            });

            txtCountryRegion=(TextView)findViewById(R.id.txtCountryRegion);
            txtCountryTit=(TextView)findViewById(R.id.txtCountryTit);

            // Called last because it styles views bound above, including txtCountryRegion and
            // txtCountryTit bound just before; a still-null view would throw and the catch there
            // would skip the rest of the styling.
            setResourceByIsNightMode(IsNightMode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume fetches a fresh captcha and codeid, on first start and on return from the
        // country picker or the next step, so the previous codeid is replaced.
        getCode();
    }

    /*******************************************生成验证码**************************************************/
    private void  getCode(){
        try{
            if (NetworkManager.isConnection()){
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Two requests: op=getcode returns JSON with status and codeid, then
                            // op=getpic with that codeid returns the picture.
                            String getCodeUrl="/Ajax/checkcode.ashx?" + CommClass.urlparam + "&op=getcode&regtype=1";
                            String CodeidJson=RequestServerUtil.GetDataString(getCodeUrl,false);

                            // A "-2000" string from GetDataString is handled as a failed request
                            // and shown as the network notice.
                            if (!CodeidJson.equals("-2000")){
                                JSONObject reslutCode=new JSONObject(CodeidJson);
                                int status=reslutCode.getInt("status");
                                if (status==1){
                                    // If status is 1 but codeid is null, no message is posted, so
                                    // the old picture and codeid stay.
                                    if (!reslutCode.isNull("codeid")) {
                                        codeid =reslutCode.getString("codeid");
                                        String uri = "/Ajax/checkcode.ashx?"
                                                + CommClass.urlparam
                                                + "&op=getpic&codeid=" + codeid;
                                        bitmap = RequestServerUtil.GetDataBitmap(uri);
                                        handlerBitmap.sendEmptyMessage(1);
                                    }

                                }else{
                                    handlerBitmap.sendEmptyMessage(-100);
                                }
                            }else{
                                handlerBitmap.sendEmptyMessage(-2000);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // Any exception, including a JSON parse error or a missing status, is
                            // reported as -2000.
                            handlerBitmap.sendEmptyMessage(-2000);
                        }

                    }
                });
            }else{
                handlerBitmap.sendEmptyMessage(-1000);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Created as a field on the main thread, so its messages run there and may touch views; code 1
     * shows the bitmap, -2000 and -1000 both show the network notice, -100 the busy notice.
     */
    Handler handlerBitmap = new Handler() {
        @Override public void handleMessage(Message msg) {
            // Runs for every code, so the captcha row appears after the first attempt even when it
            // failed.
            layout_rel_code.setVisibility(View.VISIBLE);
            switch (msg.what) {
                case 1:
                    if (bitmap != null) {
                        imgCode.setImageBitmap(bitmap);
                    }else{
                        MLog.i("handlerBitmap","图片为空");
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
     * Handles both local validation codes (2 to 7) and server statuses forwarded by send(); each
     * message first hides the loading layer and re-enables the button the submit tap disabled.
     */
    Handler handlerSend = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try{
                if(layout_rel_loading != null) {
                    layout_rel_loading.setVisibility(View.GONE);
                }

                layout_relat_reg.setEnabled(true);
                switch (msg.what){
                    case 1:
                        // Passes what the next step needs; mobilecode keeps its previous value,
                        // empty at first, when the server reply has none.
                        Intent intent=new Intent();
                        intent.putExtra("mobile",strMobile);
                        intent.putExtra("codeid",codeid);
                        intent.putExtra("mobilecode",mobilecode);
                        intent.putExtra("fromp","TransformAccount") ;
                        intent.putExtra("choosecountry",iChooseCountry);
                        intent.putExtra("pwd",pwd);
                        intent.setClass(TransformAccountActivity.this,FindPasswordMobileCode.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right2center, R.anim.notmove);
                        layout_rel_tishi.setVisibility(View.GONE);
                        break;
                    case 2:
                        ShowTiShi("手机号不能为空",3000,true);
                        break;
                    case 3:
                        ShowTiShi("验证码不能为空",3000,true);
                        break;
                    case 4:
                        ShowTiShi("手机号格式不正确",3000,true);
                        break;
                    case 5:
                        ShowTiShi("密码不能为空",3000,true);
                        break;
                    case 6:
                        ShowTiShi("密码只能为6-16位字母、数字或符号",3000,true);
                        txt_pwd.setFocusable(true);
                        txt_pwd.requestFocus();
                        break;
                    case 7:
                        ShowTiShi("密码过于简单",3000,true);
                        txt_pwd.setFocusable(true);
                        break;
                    case -1:
                        ShowTiShi("手机格式不正确", 3000, true);
                        break;
                    case -2:
                        ShowTiShi("手机号不存在", 3000, true);
                        break;
                    case -3:
                        ShowTiShi("手机号不存在", 3000, true);
                        break;
                    case -4:
                        ShowTiShi("验证码不正确",3000, true);
                        // Fetching a new picture also replaces codeid, so the next submit pairs
                        // the user's answer with the new image.
                        if(NetworkManager.isConnection()){
                            //如果验证码错误，则更换一张新的
                            getCode();
                        }
                        break;
                    case -5:
                        ShowTiShi("该手机号已经注册", 3000, true);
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
                    // Any code without its own case, such as 0 or 8, lands here.
                    default:
                        ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on a pool thread and always posts exactly one message in finally: 1 on status 1, the
     * server status otherwise, -2000 for the failure string or any exception, and -1000 when
     * offline.
     */
    private void send() {
        Message message = new Message();
        try {

            // 返回值为1表示成功，此时可能带有mobilecode
            String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=sendmsgtosnsuser&m="+ URLEncoder.encode(strMobile) + "&codeid=" + codeid + "&regcode=" + URLEncoder.encode(codeValue)+"&areacode="+CommClass.Final_CountryNo[iChooseCountry];
            // Connectivity is checked again on this thread; being offline at this point yields
            // -1000.
            if(NetworkManager.isConnection()) {
                String resultString = RequestServerUtil.GetDataString(url, true);
                if (!resultString.equals("-2000")) {
                    // This local reslutJson shadows the field of the same name, which stays
                    // untouched.
                    JSONObject reslutJson = new JSONObject(resultString);
                    int status = reslutJson.getInt("status");
                    if(status==1){
                        message.what =1;

                        if(!reslutJson.isNull("mobilecode")){
                            mobilecode=reslutJson.getString("mobilecode");
                        }

                    }else{
                        // Other statuses such as -4 or -5 pass through unchanged, so their meaning
                        // comes from handlerSend's cases.
                        message.what = status;
                    }
                } else {
                    message.what = Integer.parseInt("-2000");
                }
            } else {
                message.what = -1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
            message.what = Integer.parseInt("-2000");
        } finally {
            handlerSend.sendMessage(message);
        }
    }

    /**
     * Returns the instance stored in onCreate; null before any onCreate, and possibly an activity
     * that has already finished.
     */
    public static TransformAccountActivity getCurrInstance(){
        return currInstance;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes through closePage, which hides the keyboard, and the event still goes on to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try{
                closePage();
            } catch(Exception e){
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //点击返回关闭页面
    public void closePage(){
        // The keyboard is hidden before finish so it does not stay up over the previous screen.
        try {
            HidKeyBoard(true);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验密码
     */
    private int CheckPassword(String pws){
        // Result codes: 1 acceptable, 5 empty, 6 pattern mismatch or any exception, 7 too simple;
        // for example "abc12" (5 characters) gives 6, "123456" gives 7 and "a1b2c3" gives 1.
        int Num;
        try {
            Num=1;
            //规则：6-16位字符，可使用字母、数字或符号组合(密码区分大小写)
            if (!pws.equals("")){
                // matches() needs the whole string to fit, so it must be 6 to 16 characters, each
                // a letter, digit or one of the listed symbols; a space or a non-ASCII letter
                // makes it fail.
                Pattern pattern = Pattern.compile("([a-zA-Z0-9]|[~!@#$%^&*()_+`\\-\\{\\]\\}\\[\\]|\\\\:;<>?,.\\/'\\\"]){6,16}");
                Matcher matcher = pattern.matcher(pws);
                if (!matcher.matches()) {
                    Num=6;
                }else{
                    //判断步长相同的密码
                    if (IsSimplePWD(pws)){
                        Num=7;
                    }
                }

            }else{
                Num=5;
            }
        }catch (Exception e){
            e.printStackTrace();
            Num=6;
        }
        return Num;
    }

    /**
     * 判断步长规则
     * @param pws
     * @return
     */
    private boolean IsSimplePWD(String pws){
        // True when every neighbouring pair from index 1 onward has the same char difference;
        // "123456" has step '3'-'2' = 1 and 4-3, 5-4, 6-5 all equal 1, so true, while "a1b2c3" has
        // step 'b'-'1' = 49 then '2'-'b' = -48, so false.
        boolean IsFlag;
        IsFlag=true;
        //判断步长相同的密码
        int StepNum=pws.substring(2,3).charAt(0)-pws.substring(1, 2).charAt(0) ;
        for (int i=3;i<pws.length();i++){
            int Numi2=pws.substring(i,i+1).charAt(0)-pws.substring(i-1, i).charAt(0) ;
            if (Numi2!=StepNum) {
                IsFlag=false;
                break;
            }
            IsFlag=true;
        }
        return IsFlag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for Request_Code is taken; a cancelled picker leaves the previous country
        // in place.
        if(requestCode==Request_Code){
            if(resultCode==RESULT_OK){
                try{
                    Message message=new Message();
                    message.what=1;
                    // A missing extra gives 0; the index is stored without a range check, which
                    // only the label update below performs.
                    int iTemp = data.getIntExtra("chooseCountry",0);
                    iChooseCountry=iTemp;
                    message.arg1=iChooseCountry;
                    handlerShowChooseCountry.sendMessage(message);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    Handler handlerShowChooseCountry = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                // Guards the array index; an out-of-range value leaves the label unchanged though
                // iChooseCountry already holds it.
                if(msg.arg1>=0 && msg.arg1<CommClass.Final_CountryNames.length) {
                    txtCountryRegion.setText(CommClass.Final_CountryNames[msg.arg1] + " " +CommClass.getCountryNumDisplay(msg.arg1));
                }
            }
        }
    };

    /**
     * 转化按钮状态
     */
    @Override
    public void refreshByMessage(JSONObject json) {
        try{
            super.refreshByMessage(json);
            // super runs first for every message; a missing "type" or "opcode" throws
            // JSONException, which is caught, and nothing here ever sets bIsPassVerify back to
            // false.
            int iType = json.getInt("type");
            if(iType==931){
                MLog.d("cgmsgthird",json.toString());
                int iOpCode = json.getInt("opcode");

                if(iOpCode==2){
                    bIsPassVerify = true;
                    MLog.d("cgmsg","transformaccount:接受到消息（第三方转化）,bIsPassVerify变为true");
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 隐藏或显示软件盘
     */
    private void HidKeyBoard(boolean hidkeyboard){
        try{
            // true hides the keyboard using txt_no's window token; every call in this class passes
            // true.
            InputMethodManager imm = (InputMethodManager) this .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (hidkeyboard){

                imm.hideSoftInputFromWindow(txt_no.getWindowToken(), 0);
            }else{
                imm.toggleSoftInput(R.id.txt_no, 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 根据模式设置界面
     */
    @Override
    public void setResourceByIsNightMode(String newModel) {

        try {
            super.setResourceByIsNightMode(newModel);
            // "1" selects night mode and any other value day mode; both branches style the same
            // set of views, so a view added to one needs the matching change in the other.
            if (newModel.equals("1")) {
                //切换到夜间模式；

                layoutAll.setBackgroundResource(R.color.bg_level_1_night);//页面背景

                txtHorizontalLine.setBackgroundColor(Color.parseColor("#464648"));//隔离线条

                layoutRelNo.setBackgroundResource(R.drawable.shape_input_search_1);
                layoutRelPwd.setBackgroundResource(R.drawable.layer_list_input_1);
                layoutRelCodeno.setBackgroundResource(R.drawable.layer_list_input_1);


                titText.setTextColor(getResources().getColor(R.color.color_head_title_1));

                txtCountryRegion.setTextColor(getResources().getColor(R.color.text_tit_night));
                txtCountryTit.setTextColor(getResources().getColor(R.color.text_tit_night));
                txtTopTip.setTextColor(getResources().getColor(R.color.text_tip_night));

                txt1.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt2.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt4.setTextColor(getResources().getColor(R.color.text_tit_night));

                txt_no.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt_no.setHintTextColor(Color.parseColor("#4c4c4c"));
                txt_pwd.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt_pwd.setHintTextColor(Color.parseColor("#4c4c4c"));
                txt_code.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt_code.setHintTextColor(Color.parseColor("#4c4c4c"));

                layoutCountryRegion.setBackgroundResource(R.drawable.layer_list_input_1);//国家_地区的背景框

                imgDirect.setImageResource(R.drawable.direct_1);
                imgRefresh.setImageResource(R.drawable.login_refresh_btn_1);

                layout_relat_reg.setBackgroundResource(R.drawable.login_btn_login_bg_1);

                btn_reg.setTextColor(0xffd2d2d2);

                txtclause.setTextColor(getResources().getColor(R.color.text_tip_night));


            } else {
                //切换到日间模式
                layoutAll.setBackgroundColor(Color.parseColor("#F3F3F3"));//页面背景

                txtHorizontalLine.setBackgroundColor(Color.parseColor("#d9d9d9"));//隔离线条

                layoutRelNo.setBackgroundResource(R.drawable.shape_input_search);

                layoutRelPwd.setBackgroundResource(R.drawable.layer_list_input);
                layoutRelCodeno.setBackgroundResource(R.drawable.layer_list_input);


                titText.setTextColor(getResources().getColor(R.color.color_head_title));

                txt1.setTextColor(getResources().getColor(R.color.text_tit));
                txt2.setTextColor(getResources().getColor(R.color.text_tit));
                txt4.setTextColor(getResources().getColor(R.color.text_tit));

                txt_no.setTextColor(getResources().getColor(R.color.text_tit));
                txt_no.setHintTextColor(Color.parseColor("#BFBFBF"));

                txt_pwd.setTextColor(getResources().getColor(R.color.text_tit));
                txt_pwd.setHintTextColor(Color.parseColor("#BFBFBF"));
                txt_code.setTextColor(getResources().getColor(R.color.text_tit));
                txt_code.setHintTextColor(Color.parseColor("#BFBFBF"));
                txtCountryRegion.setTextColor(getResources().getColor(R.color.text_tit));
                txtCountryTit.setTextColor(getResources().getColor(R.color.text_tit));
                txtTopTip.setTextColor(getResources().getColor(R.color.text_tip));

                layoutCountryRegion.setBackgroundResource(R.drawable.layer_list_input);//国家_地区的背景框

                imgDirect.setImageResource(R.drawable.direct);
                imgRefresh.setImageResource(R.drawable.login_refresh_btn);

                layout_relat_reg.setBackgroundResource(R.drawable.login_btn_login_bg);

                btn_reg.setTextColor(0xffffffff);

                txtclause.setTextColor(getResources().getColor(R.color.text_tip));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
