/*
 * Shows a confirmation screen whose page title, heading, body text and button label come from
 * string extras of the launching Intent, with a default for each one that is missing, and then
 * colours the views for day or night mode. Both the button and the return area close the screen.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

/**
 * 简单提交成功页
 */
public class SimipleCommitSuccessActivity extends ActivityBase {

    /**
     * ButterKnife.bind in onCreate fills these views, so they are null before that call.
     */
    @BindView(R.id.root_view)
    LinearLayout rootView;
    @BindView(R.id.tv_content_title)
    TextView tvContentTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.btn)
    TextView btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_simiple_commit_success);
        // Binding must come after setContentView because it looks up the ids in the inflated
        // layout.
        ButterKnife.bind(this);
        initBaseUI();
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String contentTitle = intent.getStringExtra("contentTitle");
        String content = intent.getStringExtra("content");
        String btnStr = intent.getStringExtra("btnStr");

        // Only absent extras get defaults, and an extra sent as an empty string is shown empty.
        // For example, an Intent that carries only "title" gets the default heading, body text and
        // back label.
        if (title == null) {
            title = "";
        }
        if (contentTitle == null) {
            contentTitle = "提交成功";
        }
        if (content == null) {
            content = "我们会在24小时内完成审核，处理结果会通过support@app.example发送到你的邮箱中。";
        }
        if (btnStr == null) {
            btnStr = "返回";
        }
        txtTit.setText(title);
        tvContentTitle.setText(contentTitle);
        tvContent.setText(content);
        btn.setText(btnStr);
        setResourceByIsNightMode(IsNightMode);
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // The value "0" selects the light palette and any other value selects the dark one. The
        // flag must not be null because equals is called on it.
        if(IsNightMode.equals("0")){
            txtTit.setTextColor(getResources().getColor(R.color.text_black_212732));
            rootView.setBackgroundResource(R.color.white);
            tvContentTitle.setTextColor(getResources().getColor(R.color.black));
            tvContent.setTextColor(Color.GRAY);
        }else{
            txtTit.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            rootView.setBackgroundResource(R.color.bg_black_0C0F13);
            tvContentTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvContent.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
        }
    }

    /**
     * The button and the return area share one handler, and both just finish the activity without
     * setting a result.
     */
    @OnClick({R.id.layout_rel_return, R.id.btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn:
            case R.id.layout_rel_return:
                finish();
                break;

        }
    }
}
