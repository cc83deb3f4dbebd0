/*
 * Lets the user enter or edit quote text and returns it to the caller as an activity result.
 * onCreate builds the views first, then initData fills the edit box from the intent extras. save()
 * checks the text and returns it with the quote id, using the type read from the intent as the
 * result code. setResourceByIsNightMode switches the colours and the edit box background between
 * day and night styles.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

public class InsertQuoteActivity extends ActivityBase {

    public static final String QUOTE_ARG_TYPE = "quoteType";
    public static final String QUOTE_ARG_TEXT = "quoteText";
    public static final String QUOTE_ARG_ID="quoteId";

    /**
     * Values of QUOTE_ARG_TYPE; the received one is returned as the result code, so 400 means add
     * and 500 means update.
     */
    public static final int QUOTE_REQUEST_CODE_ADD = 400;
    public static final int QUOTE_REQUEST_CODE_UPDATE = 500;

    private RelativeLayout layoutContainer;
    private TextView txtTit;
    private Button btnSave;
    private EditText etQuote;

    private int type;
    private String content;
    private String quoteId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must come first because initData writes into txtTit and etQuote, which are
        // assigned only there.
        initView();

        initData();
    }

    private void initData() {
        try {
            // A missing extra falls back to 400, the add code.
            type = getIntent().getIntExtra(QUOTE_ARG_TYPE, 400);// 默认为新增状态
            if (type == QUOTE_REQUEST_CODE_UPDATE) {
                txtTit.setText("修改引用");
            }
            content = getIntent().getStringExtra(QUOTE_ARG_TEXT);
            // quoteId is not defaulted and may stay null; save() returns it unchanged.
            quoteId=getIntent().getStringExtra(QUOTE_ARG_ID);
            if (content == null) {
                content = "";
            }
            etQuote.setText(content);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initView() {
        try {
            setContentView(R.layout.layout_insert_quote);

            initBaseUI();

            layoutContainer = this.findViewById(R.id.layout_container);

            // Finishing here skips setResult, so the caller receives RESULT_CANCELED with no data.
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            txtTit = this.findViewById(R.id.txt_tit);

            btnSave = this.findViewById(R.id.btn_save);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });

            etQuote = this.findViewById(R.id.et_quote);

            setResourceByIsNightMode(IsNightMode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void save() {
        try {
            // The emptiness test uses the trimmed text, but the untrimmed content is returned: "
            // hi " goes back with its spaces, while "   " is rejected with the prompt.
            content = etQuote.getText().toString();
            if (TextUtils.isEmpty(content.trim())) {
                ShowTiShi("请输入引用内容", 3000);
                return;
            }
            Intent intent = new Intent(getActivity(), EditorActivity.class);
            intent.putExtra(QUOTE_ARG_TEXT, content);
            intent.putExtra(QUOTE_ARG_ID,quoteId);
            setResult(type, intent);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置资源文件
     *
     * @param IsNightMode 设置为白天模式或者夜间模式 0：白天，1：夜间
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try {

            // "0" gives day styling; any other value takes the night branch.
            if (IsNightMode.equals("0")) {
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
                btnSave.setTextColor(getResources().getColor(R.color.color_head_title));

                layoutContainer.setBackgroundResource(R.color.color_body_bg);

                etQuote.setBackgroundResource(R.drawable.ic_quote);
                etQuote.setTextColor(0xFF4A4A4A);
                etQuote.setHintTextColor(0xFF999999);
            } else {
                txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnSave.setTextColor(getResources().getColor(R.color.text_tit_night));

                layoutContainer.setBackgroundResource(R.color.bg_level_1_night);

                etQuote.setBackgroundResource(R.drawable.ic_quote_night);
                etQuote.setTextColor(getResources().getColor(R.color.text_tit_night));
                etQuote.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
