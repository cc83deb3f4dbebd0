/*
 * Lets the user pick which phone number, login or payment, an appeal will change, then asks the
 * server whether an appeal may start. onCreate builds the views and calls getPayMobile, which
 * fetches the payment number and the login number on a pool thread. It then posts a status to
 * handler, which on the main thread greys out missing numbers and preselects the only usable one.
 * Pressing next runs queryAppealResult, whose result goes to handlerCheck. handlerCheck either
 * opens AppealUploadIdentityActivity or shows an error or pending-review notice. The mobile
 * strings, type, message and appealcheckstatus are written by the worker threads and read by the
 * handlers.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * The two rows map to fixed codes: layoutMobile1 with loginMobile gives type "1", and
 * layoutMobile2 with payMobile gives type "2". That code is sent to the server and forwarded to
 * the upload screen.
 */
public class AppealActivity extends ActivityBase {
    private TextView txtTit, tvTip,tvTitle1,tvTip1,tvTitle2,tvTip2,tvTip3;
    private Button btnNext,btnTryRefresh;
    private ImageView ivSelect1,ivSelect2, imgTryRefresh;
    private LinearLayout layoutLine2, layoutLineCnt;
    private View divider1;
    private RelativeLayout layoutMobile1, layoutLine1, layoutRelLoadingdialog, layoutRelRefresh, layoutMobile2;
    /**
     * Both stay "" until getPayMobile fills them, and an empty value makes its row unselectable.
     * payMobile is set only when the server reports status 1 with a non-null "paymobile".
     */
    private String payMobile = "",loginMobile="";
    private TextView txtTryRefresh;
    /**
     * type is "" until a row is chosen, and queryAppealResult does nothing while it is empty.
     * message holds the URL-decoded server text shown for status 10001.
     */
    private String type = "", message = "";
    /**
     * Keeps its last value when a response lacks "appealcheckstatus", starting at 0. So a status-1
     * reply without the field is treated as "may proceed".
     */
    private int appealcheckstatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal);
        initBaseUI();
        // initview must run before getPayMobile, because the handler it triggers touches views
        // that are only bound here.
        initview();
        getPayMobile();
    }

    private void initview() {
        try {
            layoutMobile1 = findViewById(R.id.layout_mobile1);
            divider1 = findViewById(R.id.divider1);
            layoutMobile2=findViewById(R.id.layout_mobile2);
            layoutLine1 = findViewById(R.id.layout_line_1);
            layoutLine2 = findViewById(R.id.layout_line_2);
            txtTit = findViewById(R.id.txt_tit);
            layoutLineCnt = findViewById(R.id.layout_line_cnt);
            tvTip = findViewById(R.id.tv_tip);
            tvTitle1 = findViewById(R.id.tv_title1);
            tvTip1 = findViewById(R.id.tv_tip1);
            ivSelect1 = findViewById(R.id.iv_select1);
            tvTitle2=findViewById(R.id.tv_title2);
            tvTip2=findViewById(R.id.tv_tip2);
            tvTip3=findViewById(R.id.tv_tip3);
            ivSelect2=findViewById(R.id.iv_select2);
            btnNext = findViewById(R.id.btn_next);
            layoutRelLoadingdialog = findViewById(R.id.layout_rel_loadingdialog);
            layoutRelRefresh = findViewById(R.id.layout_rel_refresh);
            btnTryRefresh = findViewById(R.id.btn_try_refresh);
            txtTryRefresh = findViewById(R.id.txt_try_refresh);
            imgTryRefresh=findViewById(R.id.img_try_refresh);
            // layoutRelReturn and IsNightMode come from ActivityBase and are available only after
            // initBaseUI has run.
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Does nothing while offline, so the refresh panel stays up until a connection exists.
            // Otherwise it hides the panel and repeats the whole fetch.
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkManager.isConnection()) {
                        layoutRelRefresh.setVisibility(View.GONE);
                        getPayMobile();
                    }
                }
            });
            layoutMobile1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignored when no login number is known, which keeps type from pointing at a
                    // number the user does not have.
                    if(!TextUtils.isEmpty(loginMobile)) {
                        ivSelect1.setVisibility(View.VISIBLE);
                        ivSelect2.setVisibility(View.GONE);
                        type = "1";
                        setBtnNextStyle(true);
                    }
                }
            });
            layoutMobile2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!TextUtils.isEmpty(payMobile)) {
                        ivSelect2.setVisibility(View.VISIBLE);
                        ivSelect1.setVisibility(View.GONE);
                        type = "2";
                        setBtnNextStyle(true);
                    }
                }
            });
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    queryAppealResult();
                }
            });
            // The next button starts disabled and both check marks hidden, until a row is picked
            // or the handler preselects one.
            tvTip3.setVisibility(View.GONE);
            ivSelect1.setVisibility(View.GONE);
            ivSelect2.setVisibility(View.GONE);
            // Applied after all views are bound, since the theme method styles most of them.
            setResourceByIsNightMode(IsNightMode);
            setBtnNextStyle(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the request on a pool thread and reports back only through handler. It posts -1000 when
     * offline, -100 when the request fails, and otherwise the server status.
     */
    private void getPayMobile() {
        try {
            if (NetworkManager.isConnection()) {
                layoutRelLoadingdialog.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // CommClass.urlparam supplies the shared query string, and op selects
                            // the server action.
                            String url = getResources().getString(R.string.app_account_api_host) + "/Ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=getpaymobile";
                            String str = RequestServerUtil.GetDataStringWithHost(url, true);
                            // A body equal to "-2000" is routed to the same -100 path as an
                            // exception.
                            if (!str.equals("-2000")) {
                                JSONObject jo = new JSONObject(str);
                                int status = jo.getInt("status");
                                if (status == 1) {
                                    if (!jo.isNull("paymobile")) {
                                        payMobile = jo.getString("paymobile");
                                    }
                                }
                                // A server status of -1 is remapped to 1 so the rows are still
                                // shown. For example, {"status":-1} leaves payMobile "", and with
                                // a stored login number row 1 gets auto-selected. Other statuses
                                // hit no case in handler, which then only hides the loading view.
                                int what = status;
                                if (what == -1) {
                                    what = 1;
                                }
                                UserInfoController userInfoController=new UserInfoController();
                                // The login number is read from local storage for userID, whatever
                                // the status was. It must be set before the message is posted so
                                // the handler sees it.
                                loginMobile=userInfoController.getMobileByUserID(userID);
                                handler.sendEmptyMessage(what);
                            } else {
                                handler.sendEmptyMessage(-100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(-100);
                        }
                    }
                });
            } else {
                handler.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-1000);
        }
    }

    /**
     * Created with the no-argument constructor in a field initializer, so it runs on the main
     * thread, which builds the activity. It is therefore the place where the worker's results
     * reach the views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // The loading overlay is hidden first for every message, including unknown codes.
                layoutRelLoadingdialog.setVisibility(View.GONE);
                switch (msg.what) {
                    case -1000:
                    case -100:
                        layoutRelRefresh.setVisibility(View.VISIBLE);
                        // On a network failure the choice area is hidden and only the retry panel
                        // is left.
                        layoutLine2.setVisibility(View.GONE);
                        break;
                    case 1:
                        // In day mode ("0") a missing number dims its title to grey and shows its
                        // tip. In the other mode the title colour is the same either way, and only
                        // the tip shows the difference.
                        if(IsNightMode.equals("0")){
                            if (!TextUtils.isEmpty(payMobile)){
                                tvTitle2.setTextColor(Color.argb(255, 0, 0, 0));
                                tvTip2.setVisibility(View.GONE);
                            }else{
                                tvTitle2.setTextColor(Color.argb(255, 142, 142, 147));
                                tvTip2.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(loginMobile)){
                                tvTitle1.setTextColor(Color.argb(255, 0, 0, 0));
                                tvTip1.setVisibility(View.GONE);
                            }else{
                                tvTitle1.setTextColor(Color.argb(255, 142, 142, 147));
                                tvTip1.setVisibility(View.VISIBLE);
                            }
                        }else{
                            if (!TextUtils.isEmpty(payMobile)){
                                tvTitle2.setTextColor(Color.argb(255, 102, 102, 102));
                                tvTip2.setVisibility(View.GONE);
                            }else{
                                tvTitle2.setTextColor(Color.argb(255, 102, 102, 102));
                                tvTip2.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(loginMobile)){
                                tvTitle1.setTextColor(Color.argb(255, 102, 102, 102));
                                tvTip1.setVisibility(View.GONE);
                            }else{
                                tvTitle1.setTextColor(Color.argb(255, 102, 102, 102));
                                tvTip1.setVisibility(View.VISIBLE);
                            }
                        }
                        // When exactly one number exists it is preselected and next is enabled.
                        // With both present the user must tap a row, and with neither the button
                        // stays disabled because both row handlers ignore empty numbers.
                        if(TextUtils.isEmpty(payMobile)&&!TextUtils.isEmpty(loginMobile)){
                            ivSelect1.setVisibility(View.VISIBLE);
                            ivSelect2.setVisibility(View.GONE);
                            type = "1";
                            setBtnNextStyle(true);
                        }
                        if(!TextUtils.isEmpty(payMobile)&&TextUtils.isEmpty(loginMobile)){
                            ivSelect2.setVisibility(View.VISIBLE);
                            ivSelect1.setVisibility(View.GONE);
                            type = "2";
                            setBtnNextStyle(true);
                        }
                        layoutLine2.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Handler handlerCheck = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Re-enables the next button that queryAppealResult disabled, whatever the result,
                // so the user can always retry.
                setBtnNextStyle(true);
                layoutRelLoadingdialog.setVisibility(View.GONE);
                switch (msg.what) {
                    case -1000:
                    case -100:
                        // Both offline (-1000) and request failure (-100) show the same
                        // network-error prompt.
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case 10001:
                        ShowTiShi(message);
                        break;
                    case 1:
                        // appealcheckstatus 0 or -1 lets the appeal go ahead. The chosen type is
                        // passed on, and this screen closes so back does not return to it.
                        if(appealcheckstatus==0||appealcheckstatus==-1) {
                            Intent intent = new Intent();
                            intent.putExtra("type", type);
                            intent.setClass(getActivity(), AppealUploadIdentityActivity.class);
                            startActivity(intent);
                            finish();
                        }else if(appealcheckstatus==1){
                                if(type.equals("1")){
                                    ivSelect1.setVisibility(View.VISIBLE);
                                    ivSelect2.setVisibility(View.GONE);
                                    tvTip3.setText("已有一条登录手机号修改的审核记录，当前申请未审核完成前，请勿重复提交修改");
                                }else{
                                    ivSelect1.setVisibility(View.GONE);
                                    ivSelect2.setVisibility(View.VISIBLE);
                                    tvTip3.setText("已有一条支付手机号修改的审核记录，当前申请未审核完成前，请勿重复提交修改");
                                }
                                tvTip3.setVisibility(View.VISIBLE);
                            }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Disables next before the request so taps made while it runs cannot start a second query.
     * handlerCheck turns it back on.
     */
    private void queryAppealResult() {
        try {
            if (TextUtils.isEmpty(type))
                return;
            setBtnNextStyle(false);
            if (NetworkManager.isConnection()) {
                layoutRelLoadingdialog.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // type is read on the worker thread at request time, so it is the row
                            // selected when next was pressed.
                            String url = getResources().getString(R.string.app_account_api_host) + "/Ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=queryappealresult&type=" + type;
                            String str = RequestServerUtil.GetDataStringWithHost(url, true);
                            if (!str.equals("-2000")) {
                                JSONObject jo = new JSONObject(str);
                                int status = jo.getInt("status");
                                if (!jo.isNull("appealcheckstatus")) {
                                    appealcheckstatus = jo.getInt("appealcheckstatus");
                                }
                                if (!jo.isNull("message")) {
                                    // The server's message arrives URL-encoded and is decoded with
                                    // CommClass.DEFAULT_CODE before display.
                                    message = URLDecoder.decode(jo.getString("message"), CommClass.DEFAULT_CODE);
                                }
                                // The raw server status becomes the message code, and handlerCheck
                                // has cases only for 1 and 10001 among server values.
                                handlerCheck.sendEmptyMessage(status);
                            } else {
                                handlerCheck.sendEmptyMessage(-100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerCheck.sendEmptyMessage(-100);
                        }
                    }
                });
            } else {
                handlerCheck.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handlerCheck.sendEmptyMessage(-1000);
        }
    }

    /**
     * Enabled state and text colour change together. Each state has one colour for IsNightMode "0"
     * and another for all other values.
     */
    private void setBtnNextStyle(boolean isEnabled) {
        try {
            if (isEnabled) {
                btnNext.setEnabled(true);
                if (IsNightMode.equals("0"))
                    btnNext.setTextColor(Color.argb(255, 255, 255, 255));
                else
                    btnNext.setTextColor(Color.argb(255, 210, 210, 210));
            } else {
                btnNext.setEnabled(false);
                if (IsNightMode.equals("0"))
                    btnNext.setTextColor(Color.argb(255, 134, 214, 168));
                else
                    btnNext.setTextColor(Color.argb(255, 114, 178, 141));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the base styling first, then themes this screen's views. In day mode the handler later
     * overrides the title colours once availability is known.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if(IsNightMode.equals("0")){
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
            layoutLine1.setBackgroundColor(Color.argb(255,239,239,244));
            tvTip.setTextColor(Color.GRAY);
            divider1.setBackgroundColor(Color.argb(255, 213, 214, 216));
            btnNext.setBackgroundResource(R.drawable.login_btn_login_bg);
            layoutLineCnt.setBackgroundResource(R.drawable.ll_line_bg);
            tvTitle1.setTextColor(Color.argb(255, 0, 0, 0));
            tvTitle2.setTextColor(Color.argb(255, 0, 0, 0));
            tvTip1.setTextColor(Color.argb(255, 142, 142, 147));
            tvTip2.setTextColor(Color.argb(255, 142, 142, 147));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        }else{
            // Any value other than "0" takes the night resources.
            txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
            layoutLine1.setBackgroundResource(R.color.bg_level_1_night);
            tvTip.setTextColor(getResources().getColor(R.color.text_tip_night));
            divider1.setBackgroundResource(R.color.line_night);
            btnNext.setBackgroundResource(R.drawable.login_btn_login_bg_1);
            layoutLineCnt.setBackgroundResource(R.drawable.ll_line_bg_1);
            tvTitle1.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvTitle2.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvTip1.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvTip2.setTextColor(getResources().getColor(R.color.text_tip_night));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }
    }
}
