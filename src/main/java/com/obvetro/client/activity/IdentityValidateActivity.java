/*
 * Shows the account's verified real name and ID number, fetched from the account API. onCreate
 * builds the screen first, with both the content block and the retry panel hidden, and then calls
 * initData. initData shows the loading view and runs the request on a pool thread. That thread
 * parses the JSON into the name and idCard fields and posts a result code to handler. handler runs
 * on the main thread, hides the loading view, and shows either the filled content or the retry
 * panel. The retry button calls initData again, and setResourceByIsNightMode switches every view
 * between day and night colours.
 */
package com.obvetro.client.activity;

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
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Describe : 实名认证
 */
public class IdentityValidateActivity extends ActivityBase {

    private RelativeLayout rlContainer;
    private LinearLayout llContent;
    private TextView tvTitle;
    private LinearLayout llName;
    private TextView tvNameText;
    private TextView tvName;
    private View vDivider;
    private LinearLayout llId;
    private TextView tvIdText;
    private TextView tvId;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private RelativeLayout layoutRelRefresh;
    /**
     * Written by the worker thread in initData and read by handler when it receives code 1.
     */
    private String name;
    /**
     * Stored exactly as the server returns it; unlike name, it is not URL-decoded.
     */
    private String idCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        try {
            // When offline, the loading view is never shown and the -1000 code is posted straight
            // from the calling thread.
            if (NetworkManager.isConnection()) {
                layout_rel_loading.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Blocking network call, so it must stay on the pool thread; the
                            // trailing true flag is passed through to RequestServerUtil unchanged.
                            String result = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=getidentityinfo", true);
                            // An empty body or the literal "-2000" counts as a failed request and
                            // ends with the retry panel.
                            if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                                handler.sendEmptyMessage(-2000);
                                return;
                            }
                            // A missing status, name or idcard key makes the JSON parser throw.
                            // That is caught below and also reported as -2000.
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                // Both fields are assigned before the message is sent, so
                                // handleMessage reads the new values.
                                name = URLDecoder.decode(jsonObject.getString("name"));
                                idCard = jsonObject.getString("idcard");
                                handler.sendEmptyMessage(1);
                            }else {
                                handler.sendEmptyMessage(-2000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(-2000);
                        }
                    }
                });
            } else {
                handler.sendEmptyMessage(-1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try {
            // Only "0" selects day colours; any other value, such as "1", takes the night branch.
            // A null value throws here and is swallowed, leaving the colours unchanged.
            if (IsNightMode.equals("0")) {
                rlContainer.setBackgroundColor(0xffefeff4);
                llContent.setBackgroundColor(0xffffffff);
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title));
                vDivider.setBackgroundColor(0xffd8d8d8);
                tvNameText.setTextColor(0xff000000);
                tvIdText.setTextColor(0xff000000);
                tvName.setTextColor(0xff888888);
                tvId.setTextColor(0xff888888);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
                layoutRelRefresh.setBackgroundColor(0xffefeff4);
            } else {
                rlContainer.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                llContent.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
                tvTitle.setTextColor(getResources().getColor(R.color.color_head_title_1));
                vDivider.setBackgroundColor(getResources().getColor(R.color.line_night));
                tvNameText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvIdText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvName.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvId.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
                layoutRelRefresh.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            // The layout must be set before any findViewById call below, or those lookups return
            // null.
            setContentView(R.layout.layout_identity_validate);
            initBaseUI();
            rlContainer = findViewById(R.id.rl_container);
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            tvTitle = findViewById(R.id.tv_title);
            llContent = findViewById(R.id.ll_content);
            llName = findViewById(R.id.ll_name);
            tvNameText = findViewById(R.id.tv_name_text);
            tvName = findViewById(R.id.tv_name);
            vDivider = findViewById(R.id.v_divider);
            llId = findViewById(R.id.ll_id);
            tvIdText = findViewById(R.id.tv_id_text);
            tvId = findViewById(R.id.tv_id);
            layoutRelRefresh = findViewById(R.id.layout_rel_refresh);
            // Starts hidden so that only handler decides later whether it appears.
            layoutRelRefresh.setVisibility(View.GONE);
            btnTryRefresh = findViewById(R.id.btn_try_refresh);
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made while offline are ignored and the retry panel stays up.
                    if (!NetworkManager.isConnection()) {
                        return;
                    }
                    // The panel is hidden before initData so that only the loading view shows
                    // during the new request.
                    layoutRelRefresh.setVisibility(View.GONE);
                    initData();
                }
            });
            txtTryRefresh = findViewById(R.id.txt_try_refresh);
            imgTryRefresh = findViewById(R.id.img_try_refresh);
            // Kept hidden until a successful response fills in the name and ID.
            llContent.setVisibility(View.GONE);
            // Must run after every view above is found, because setResourceByIsNightMode
            // dereferences all of them.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created during construction on the main thread, so its messages are handled on the main
     * looper, where touching views is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Hidden for every message code, including codes that match no case.
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    // Offline (-1000), request failure (-2000) and -100 all lead to the same retry
                    // panel.
                    case -1000:
                    case -2000:
                    case -100:
                        layoutRelRefresh.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        llContent.setVisibility(View.VISIBLE);

                        tvName.setText(name);
                        tvId.setText(idCard);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
