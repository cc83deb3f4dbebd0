/*
 * Shows a read-only "under review" notice after an appeal or a real-name request has been
 * submitted. onCreate binds the views and applies the theme, then initdata chooses the title and
 * detail text from the "page" intent extra. initview must run before initdata, because initdata
 * writes into the bound TextViews.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

public class AppealExamingActivity extends ActivityBase {
    private TextView txtTit, tvAuditingText, tvAuditingDetail;
    private RelativeLayout layoutRel1;
    private LinearLayout llAuditing;
    private String fromPage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appeal_examining);
        initBaseUI();
        initview();
        initdata();
    }

    /**
     * "appeal" and "applyrealname" each set a title and a three-working-day review notice. Any
     * other value leaves the layout's own texts. A missing extra makes fromPage null, and the
     * equals call throws, which the catch swallows with the same result.
     */
    private void initdata() {
        try {
            fromPage = getIntent().getStringExtra("page");
            if (fromPage.equals("appeal")) {
                txtTit.setText("自助修改");
                tvAuditingDetail.setText("已收到你的修改申请，你的资料正在审核中，审核时间为3个工作日");
            } else if (fromPage.equals("applyrealname")) {
                txtTit.setText("上传身份证");
                tvAuditingDetail.setText("你已提交实名认证申请，你的资料正在审核中，审核时间为3个工作日");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initview() {
        try {
            layoutRel1 = findViewById(R.id.layout_rel_1);
            txtTit = findViewById(R.id.txt_tit);
            llAuditing = findViewById(R.id.ll_auditing);
            tvAuditingText = findViewById(R.id.tv_auditing_text);
            tvAuditingDetail = findViewById(R.id.tv_auditing_detail);
            // layoutRelReturn comes from ActivityBase, and back simply closes the notice.
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Day mode ("0") uses plain white, black and grey. Every other value switches to the night
     * colour resources.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if (IsNightMode.equals("0")) {
            layoutRel1.setBackgroundColor(Color.WHITE);
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
            tvAuditingText.setTextColor(Color.BLACK);
            tvAuditingDetail.setTextColor(Color.GRAY);
        } else {
            layoutRel1.setBackgroundResource(R.color.bg_level_1_night);
            txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvAuditingText.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvAuditingDetail.setTextColor(getResources().getColor(R.color.text_tip_night));
        }
    }
}
