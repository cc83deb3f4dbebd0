/*
 * Shows the user's real-name verification state: a phone row and an ID-card row, plus name and
 * card-number rows once the card is approved. onCreate registers the static instance, finds the
 * views with the content hidden, then calls getRealNameAuthenticationInfo. That method fetches the
 * state on the app thread pool, stores it in fields, and posts the server status or a local error
 * code to handler, which runs on the main thread and fills or hides the rows. Tapping a row opens
 * a phone or ID-upload page chosen from the stored values, and handlerRefresh updates those values
 * from messages without a new fetch.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 真实身份认证列表页面
 */
public class SetRealNameAuthenticActivity extends ActivityBase{

    /**
     * Set in onCreate and cleared in closePage and onDestroy, so getInstance() returns null once
     * the page is left, whether through the return button or otherwise.
     */
    private static SetRealNameAuthenticActivity realNameAuthenticActivity;

    /**
     * Returns the page while it is open, or null otherwise, so other code can reach handlerRefresh
     * without holding a reference to the activity.
     */
    public static SetRealNameAuthenticActivity getInstance() {
        return realNameAuthenticActivity;
    }

    private RelativeLayout layoutRel1;
    private TextView txtTit;

    private RelativeLayout layoutRelMobile;
    private TextView tvMobileTit;
    private TextView tvMobile;//号码
    private TextView tvChange;
    private ImageView ivDirectMobile;

    private LinearLayout layoutLineCnt;

    private RelativeLayout layoutRelIdentity;
    private TextView tvIdentityTit;
    private TextView tvIdentity;
    private ImageView ivDirectIdentity;

    private View divider1;

    private RelativeLayout layoutRelName;
    private TextView tvNameTit;
    private TextView tvName;

    private View divider2;

    private RelativeLayout layoutRelCardNo;
    private TextView tvCardNoTit;
    private TextView tvCardNo;

    private RelativeLayout layoutRelLoadingdialog;

    private RelativeLayout layoutRelRefresh;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;

    /**
     * Server-filled state, written on a pool thread and read on the main thread after handler
     * receives the status. An empty validMobile means the phone is not yet verified.
     */
    private String validMobile = "";
    private String name = "";
    private String idcard = "";
    /**
     * Uses the codes listed at the status switch in handler. It starts at 0, so until a load
     * succeeds, tapping the identity row opens the upload page.
     */
    private int idcardStatus;
    /**
     * Keeps the last decoded server message. Only status 10001 shows it.
     */
    private String message = "";

    //处理页面数据和状态
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the layout and fetch so that getInstance works as soon as the page exists.
        realNameAuthenticActivity = this;
        setContentView(R.layout.real_name_authentic);
        initview();
        // Must follow initview, because the fetch touches layoutRelLoadingdialog and the handler
        // touches every row view.
        getRealNameAuthenticationInfo();
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance registered
        // before this one is destroyed stays reachable.
        if (realNameAuthenticActivity == this) {
            realNameAuthenticActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Finds every view, hides the content until data arrives, wires the click handlers and applies
     * the colour theme. Any exception is printed and swallowed, which can leave later views unset.
     */
    private void initview() {
        try {
            initBaseUI();
            layoutRel1=(RelativeLayout) findViewById(R.id.layout_rel_1);
            txtTit=(TextView) findViewById(R.id.txt_tit);

            layoutRelMobile=(RelativeLayout) findViewById(R.id.layout_rel_mobile);
            tvMobileTit=(TextView) findViewById(R.id.tv_mobile_tit);
            tvMobile=(TextView) findViewById(R.id.tv_mobile);
            tvChange=(TextView) findViewById(R.id.tv_change);
            ivDirectMobile=(ImageView) findViewById(R.id.iv_direct_mobile);

            layoutLineCnt=(LinearLayout) findViewById(R.id.layout_line_cnt);
            
            layoutRelIdentity=(RelativeLayout) findViewById(R.id.layout_rel_identity);
            tvIdentityTit=(TextView) findViewById(R.id.tv_identity_tit);
            tvIdentity=(TextView) findViewById(R.id.tv_identity);
            ivDirectIdentity=(ImageView) findViewById(R.id.iv_direct_identity);

            divider1=findViewById(R.id.divider1);

            layoutRelName=(RelativeLayout) findViewById(R.id.layout_rel_name);
            tvNameTit=(TextView) findViewById(R.id.tv_name_tit);
            tvName=(TextView) findViewById(R.id.tv_name);

            divider2=findViewById(R.id.divider2);

            layoutRelCardNo=(RelativeLayout) findViewById(R.id.layout_rel_card_no);
            tvCardNoTit=(TextView) findViewById(R.id.tv_card_no_tit);
            tvCardNo=(TextView) findViewById(R.id.tv_card_no);

            layoutRelLoadingdialog=(RelativeLayout) findViewById(R.id.layout_rel_loadingdialog);

            layoutRelRefresh=(RelativeLayout) findViewById(R.id.layout_rel_refresh);
            btnTryRefresh=(Button) findViewById(R.id.btn_try_refresh);
            txtTryRefresh=(TextView) findViewById(R.id.txt_try_refresh);
            imgTryRefresh=(ImageView) findViewById(R.id.img_try_refresh);


            // Content rows start hidden; only handler case 1 makes the phone row and the list
            // container visible.
            layoutLineCnt.setVisibility(View.GONE);
            layoutRelMobile.setVisibility(View.GONE);
            layoutRelName.setVisibility(View.GONE);
            layoutRelCardNo.setVisibility(View.GONE);
            layoutRelLoadingdialog.setVisibility(View.GONE);

            // layoutRelReturn is inherited and set by initBaseUI, so this must come after that
            // call.
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage();
                }
            });
            
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no connection the tap does nothing and the retry panel stays up;
                    // otherwise the panel is hidden before the fetch shows the loading view.
                    if (NetworkManager.isConnection()){
                        layoutRelRefresh.setVisibility(View.GONE);
                        getRealNameAuthenticationInfo();
                    }
                }
            });
            
            layoutRelMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // An empty number sends the user to the verification page with a "fromp"
                    // marker; a stored number sends them to the page that edits the verified
                    // number.
                    if (TextUtils.isEmpty(validMobile)){//验证手机号码(未验证的手机号码)
                        Intent intent = new Intent(getActivity(), ConfirmIdentityNew.class);
                        intent.putExtra("fromp", "realnameauthentic_setting");
                        startActivity(intent);
                    }else {//更换手机号码(已验证的手机号码)
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), EditorConfirmIdentityMobile.class);
                        startActivity(intent);
                    }

                }
            });

            //未上传或审核失败时才可以点击进入上传身份证页面
            layoutRelIdentity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only statuses 0 and -1 open the upload page, with a "topage" marker; 1 and 2
                    // make the tap do nothing.
                    if (idcardStatus == 0 || idcardStatus==-1){
                        Intent intent = new Intent(getActivity(), SetRealNameUploadIdentity.class);
                        intent.putExtra("topage", "realnameauthentic_setting");
                        startActivity(intent);
                    }
                }
            });

            // Runs last because it sets colours on views found above, using the inherited
            // IsNightMode value.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every path ends in a message to handler: the server status on a parsed reply, -100 on an
     * empty reply, "-2000" or any exception, and -1000 when offline, so the loading view is always
     * hidden again.
     */
    private void getRealNameAuthenticationInfo(){
        if(NetworkManager.isConnection()){
            layoutRelLoadingdialog.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    String reString;
                    try {
                        // The URL joins the account host string resource, the shared
                        // CommClass.urlparam query and op=getrealnameauthenticationinfo. The true
                        // flag is passed to RequestServerUtil as given.
                        reString = RequestServerUtil.GetDataStringWithHost(getResources().getString(R.string.app_account_api_host) + "/Ajax/accounthandler.ashx?"+ CommClass.urlparam+"&op=getrealnameauthenticationinfo", true);
                        if(!TextUtils.isEmpty(reString) && !reString.equals("-2000")){
                            JSONObject jo = new JSONObject(reString);
                            int status = jo.getInt("status");
                            // Fields change only when status is 1, so other statuses keep the last
                            // loaded values.
                            if (status == 1) {
                                validMobile = jo.getString("validmobile");
                                idcardStatus = jo.getInt("idcardstatus");
                                // Only name and message are URL-decoded with
                                // CommClass.DEFAULT_CODE; the number and card value are used as
                                // received.
                                name = URLDecoder.decode(jo.getString("name"), CommClass.DEFAULT_CODE);
                                idcard = jo.getString("idcard");
                            }
                            if (!jo.isNull("message")){
                                message = URLDecoder.decode(jo.getString("message"), CommClass.DEFAULT_CODE);
                            }
                            // The status becomes msg.what, so handler's cases match server codes;
                            // -100 and -1000 are local codes chosen not to match them.
                            handler.sendEmptyMessage(status);
                        }else {
                            handler.sendEmptyMessage(-100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(-100);
                    }   
                }
            });
        }else{
            handler.sendEmptyMessage(-1000);
        }
    }

    /**
     * Lets another component change this page in place. what 1 needs the new number as msg.obj; a
     * null obj throws, and the exception is printed. what 2 marks the card as under review.
     */
    public Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        validMobile = msg.obj.toString();
                        tvMobile.setText(validMobile);

                        tvMobile.setVisibility(View.VISIBLE);//手机号显示
                        tvChange.setText("更换");//"更换"显示

                        break;
                    case 2:
                        // Setting 1 here also makes the identity row ignore taps from now on,
                        // matching the click rule in initview.
                        idcardStatus = 1;
                        ivDirectIdentity.setVisibility(View.GONE);
                        tvIdentity.setText("审核中");

                        // Restores the normal grey for the current mode, since a failed-review
                        // state may have turned the text red.
                        if(IsNightMode.equals("0")){//"0"表示日间模式
                            tvIdentity.setTextColor(0xFF8E8E93);
                        }else {
                            tvIdentity.setTextColor(0xFF666666);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch views. The loading view is hidden first for every code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layoutRelLoadingdialog.setVisibility(View.GONE);
                switch (msg.what) {
                    case -1000://网络连接错误
                    case -100://获取数据错误
                        
                        layoutLineCnt.setVisibility(View.GONE);
                        layoutRelMobile.setVisibility(View.GONE);
            
                        layoutRelRefresh.setVisibility(View.VISIBLE);
                        break;
                    // A server-specific failure: shows the decoded message and then falls back to
                    // the same retry layout as a network error.
                    case 10001:
                        ShowTiShi(message);

                        layoutLineCnt.setVisibility(View.GONE);
                        layoutRelMobile.setVisibility(View.GONE);

                        layoutRelRefresh.setVisibility(View.VISIBLE);
                        break;
                    // Success resets the identity arrow, name and card rows and both dividers to
                    // hidden before the status switch, so a repeated load cannot keep rows from an
                    // earlier state.
                    case 1:
                        tvMobile.setText(validMobile);
                        tvName.setText(name);
                        tvCardNo.setText(idcard);

                        // Example: validmobile "" hides the number and labels the action "验证手机";
                        // any non-empty value shows it with "更换".
                        if (TextUtils.isEmpty(validMobile)){
                            tvMobile.setVisibility(View.GONE);
                            tvChange.setText("验证手机");
                        }else {
                            tvMobile.setVisibility(View.VISIBLE);
                            tvChange.setText("更换");
                        }
                        
                        tvChange.setVisibility(View.VISIBLE);

                        ivDirectIdentity.setVisibility(View.GONE);
                        
                        layoutRelName.setVisibility(View.GONE);
                        layoutRelCardNo.setVisibility(View.GONE);
                        divider1.setVisibility(View.GONE);
                        divider2.setVisibility(View.GONE);

                        switch (idcardStatus){//0: 未上传；1：审核中；2：审核通过；-1：审核失败
                            case 0://上传身份证
                                tvIdentity.setText("上传身份证");
                                ivDirectIdentity.setVisibility(View.VISIBLE);
                                break;
                            case 1://审核中
                                tvIdentity.setText("审核中");
                                break;
                            // Only approval reveals the decoded name and card number, each row
                            // with its divider.
                            case 2://已通过
                                tvIdentity.setText("已通过");

                                layoutRelName.setVisibility(View.VISIBLE);
                        
                                layoutRelCardNo.setVisibility(View.VISIBLE);

                                divider1.setVisibility(View.VISIBLE);
                                divider2.setVisibility(View.VISIBLE);

                                break;
                            case -1://审核失败

                                tvIdentity.setText("审核失败，重新上传");
                                // This red stays until setResourceByIsNightMode or handlerRefresh
                                // case 2 sets another colour.
                                tvIdentity.setTextColor(0xFFE6352B);

                                ivDirectIdentity.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }

                        layoutRelMobile.setVisibility(View.VISIBLE);
                        layoutLineCnt.setVisibility(View.VISIBLE);

                        break;
                    // Statuses other than 1, 10001, -100 and -1000 only hide the loading view,
                    // leaving the content and retry panel as they were.
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * "0" selects the day theme built from literal ARGB colours; any other value selects the night
     * colour and drawable resources. The super call runs first so the base theme is applied before
     * these views.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if(IsNightMode.equals ("0")){
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
            layoutRel1.setBackgroundColor(0xFFEFEFF4);
            tvMobileTit.setTextColor(0xFF000000);
            tvIdentityTit.setTextColor(0xFF000000);
            tvNameTit.setTextColor(0xFF000000);
            tvCardNoTit.setTextColor(0xFF000000);
            tvMobile.setTextColor(0xFF8E8E93);
            tvIdentity.setTextColor(0xFF8E8E93);
            tvCardNo.setTextColor(0xFF8E8E93);
            tvName.setTextColor(0xFF8E8E93);
            tvChange.setTextColor(0xFF8E8E93);
            divider1.setBackgroundColor(0xFFD5D6D8);
            divider2.setBackgroundColor(0xFFD5D6D8);

            layoutRelMobile.setBackgroundResource(R.drawable.listview_bg);
            layoutLineCnt.setBackgroundResource(R.drawable.ll_line_bg);
            
            ivDirectIdentity.setImageResource(R.drawable.direct_no_frame);
            ivDirectMobile.setImageResource(R.drawable.direct_no_frame);
        } else {
            txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
            layoutRel1.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
            tvMobileTit.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvIdentityTit.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvNameTit.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvCardNoTit.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvMobile.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvIdentity.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvCardNo.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvName.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvChange.setTextColor(getResources().getColor(R.color.text_tip_night));
            divider1.setBackgroundResource(R.color.line_night);
            divider2.setBackgroundResource(R.color.line_night);

            layoutRelMobile.setBackgroundResource(R.drawable.listview_bg_1);
            layoutLineCnt.setBackgroundResource(R.drawable.ll_line_bg_1);

            ivDirectIdentity.setImageResource(R.drawable.direct_no_frame_1);
            ivDirectMobile.setImageResource(R.drawable.direct_no_frame_1);
        }
    }

    private void closePage() {
        try {
            // Cleared before finish so that getInstance returns null at once, not only after
            // onDestroy runs.
            realNameAuthenticActivity = null;
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
