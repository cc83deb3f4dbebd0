/*
 * Lets the user enter or edit a link's title and URL and sends them back to the calling screen as
 * an activity result. onCreate builds the views and listeners first, then reads the intent extras
 * into the fields and edit boxes. Each edit box has a watcher that copies its text into a preview
 * text view, and save() reads those preview views rather than the edit boxes. On every resume the
 * clipboard is checked; if it holds text that StringUtil.isHttpOK accepts, that text is shown with
 * a button that copies it into the URL box. The type received in the intent is returned as the
 * result code.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.StringUtil;

public class InsertLinkActivity extends ActivityBase {

    /**
     * Intent extra keys used in both directions: the caller supplies them when opening the screen,
     * and save() writes the text, URL and ID under the same keys in the result.
     */
    public static final String LINK_ARG_TYPE = "linkType";
    public static final String LINK_ARG_TEXT = "linkText";
    public static final String LINK_ARG_URL = "linkURL";
    public static final String LINK_ARG_ID = "linkID";

    /**
     * Values carried in the LINK_ARG_TYPE extra; save() returns the received value as the result
     * code, so the caller can tell an add (100) from an update (200).
     */
    public static final int LINK_REQUEST_CODE_ADD = 100;
    public static final int LINK_REQUEST_CODE_UPDATE = 200;
    public static final int LINK_REQUEST_CODE_DELETE = 300;

    /**
     * Request type from the intent, or 100 (add) when the extra is absent; it becomes the result
     * code in save().
     */
    private int type;
    private String title;
    private String link;
    private String linkID;
    /**
     * Last clipboard text accepted by getUrlFromClipboard; the insert button copies it into
     * etLink, and it keeps its old value when a later check hides the clipboard row.
     */
    private String strClipboard = "";

    private RelativeLayout layoutContainer;

    private TextView txtTit;
    private Button btnSave;

    private TextView tvText1;
    private LinearLayout layoutLink;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvLink;
    private View divider1;

    private LinearLayout layoutInput;

    private TextView tvText2;
    private EditText etTitle;
    private TextView tvText3;
    private EditText etLink;
    private View divider2;

    private LinearLayout layoutPreview;

    private TextView tvText4;
    private TextView tvClipboard;
    private Button btnInsertLink;

    private LinearLayout layoutClipboard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first because initData writes into txtTit, etTitle and etLink, which
        // are only assigned there; the other order would throw inside initData's try, which is
        // caught and printed, leaving the form blank.
        initView();

        initData();
    }

    private void initData() {
        try {
            // A missing extra falls back to 100, the add code, so only an explicit 200 changes the
            // heading.
            type = getIntent().getIntExtra(LINK_ARG_TYPE, 100);// 默认为新增状态
            if (type == LINK_REQUEST_CODE_UPDATE) {
                txtTit.setText("修改链接");
            }
            title = getIntent().getStringExtra(LINK_ARG_TEXT);
            // A null becomes "", so setText and title.length() below never receive null.
            if (title == null) {
                title = "";
            }
            link = getIntent().getStringExtra(LINK_ARG_URL);
            if (link == null) {
                link = "";
            }
            // linkID is not defaulted and may stay null; save() passes it back unchanged.
            linkID = getIntent().getStringExtra(LINK_ARG_ID);
            // These setText calls fire the watchers registered in initView, so the preview views
            // also get the initial title and URL.
            etTitle.setText(title);
            etLink.setText(link);
            // The selection is posted to run after the current UI work finishes, which puts the
            // cursor after the preset title, e.g. at index 5 for "Hello".
            etTitle.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        etTitle.setSelection(title.length());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initView() {
        try {
            setContentView(R.layout.layout_insert_link);

            // Called before the inherited layoutRelReturn is used just below.
            initBaseUI();

            layoutContainer = this.findViewById(R.id.layout_container);

            // The back button finishes without calling setResult, so the caller receives Android's
            // default RESULT_CANCELED and no data.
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

            tvText1 = this.findViewById(R.id.tv_text1);

            layoutLink = this.findViewById(R.id.layout_link);

            ivIcon = this.findViewById(R.id.iv_icon);

            tvTitle = this.findViewById(R.id.tv_title);

            tvLink = this.findViewById(R.id.tv_link);

            divider1 = this.findViewById(R.id.divider1);

            layoutInput = this.findViewById(R.id.layout_input);

            tvText2 = this.findViewById(R.id.tv_text2);

            etTitle = this.findViewById(R.id.et_title);
            // Mirrors the title box into tvTitle; save() reads tvTitle, so this watcher is what
            // carries typed text into the result.
            etTitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    tvTitle.setText(etTitle.getText());
                }
            });

            tvText3 = this.findViewById(R.id.tv_text3);

            etLink = this.findViewById(R.id.et_link);
            // Mirrors the URL box into tvLink, which save() reads as the URL to return.
            etLink.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    tvLink.setText(etLink.getText());
                }
            });

            divider2 = this.findViewById(R.id.divider2);

            layoutPreview = this.findViewById(R.id.layout_preview);

            tvText4 = this.findViewById(R.id.tv_text4);

            tvClipboard = this.findViewById(R.id.tv_clipboard);

            btnInsertLink = this.findViewById(R.id.btn_insert_link);
            // Copies the clipboard URL into etLink; its watcher then updates tvLink as well.
            btnInsertLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etLink.setText(strClipboard);
                }
            });

            layoutClipboard = this.findViewById(R.id.layout_clipboard);

            // Colours are applied last because setResourceByIsNightMode touches nearly every view
            // found above.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The clipboard is checked on every resume, not only on creation, so a URL copied
        // elsewhere while this screen was in the background appears when the user returns.
        getUrlFromClipboard();
    }

    /**
     * 获取剪贴板内容
     */
    private void getUrlFromClipboard() {
        try {
            CharSequence strClipboardContent = CommClass.getTextFromClipboard();
            // Both checks must pass, non-empty text that isHttpOK accepts; otherwise the clipboard
            // row and its divider are hidden.
            if (!TextUtils.isEmpty(strClipboardContent) && StringUtil.isHttpOK(strClipboardContent.toString())) {
                strClipboard = strClipboardContent.toString();
                tvClipboard.setText(strClipboard);
                layoutClipboard.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
            } else {
                layoutClipboard.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the preview views, trims both values and returns only when both are non-empty. For
     * example, a title of "  Docs  " is returned as "Docs", while a URL made only of spaces shows
     * the prompt and the screen stays open.
     */
    private void save() {
        try {
            title = tvTitle.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                ShowTiShi("请输入标题", 3000);
                return;
            }
            link = tvLink.getText().toString().trim();
            if (TextUtils.isEmpty(link)) {
                ShowTiShi("请输入网址", 3000);
                return;
            }
            // The component named in this intent does not route anything; setResult delivers only
            // its extras to whichever activity started this screen for a result.
            Intent intent = new Intent(getActivity(), EditorActivity.class);
            intent.putExtra(LINK_ARG_TEXT, title);
            intent.putExtra(LINK_ARG_URL, link);
            intent.putExtra(LINK_ARG_ID, linkID);
            // The incoming type becomes the result code, e.g. a screen opened with 200 returns
            // 200.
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

            // "0" selects day colours; any other value, including "1", takes the night branch.
            if (IsNightMode.equals("0")) {
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
                btnSave.setTextColor(getResources().getColor(R.color.color_head_title));
                tvText1.setTextColor(Color.BLACK);
                tvText2.setTextColor(Color.BLACK);
                tvText3.setTextColor(Color.BLACK);
                tvText4.setTextColor(Color.BLACK);
                tvTitle.setTextColor(0xFF4A4A4A);
                tvTitle.setHintTextColor(0xFF8E8E93);
                tvLink.setTextColor(0xFF8E8E93);
                tvLink.setHintTextColor(0xFF8E8E93);
                etTitle.setTextColor(0xFF8E8E93);
                etLink.setTextColor(0xFF8E8E93);
                etTitle.setHintTextColor(0xFF8E8E93);
                etLink.setHintTextColor(0xFF8E8E93);
                tvClipboard.setTextColor(0xFF8E8E93);

                btnInsertLink.setTextColor(Color.WHITE);
                btnInsertLink.setBackgroundResource(R.drawable.shape_btn_bg);

                layoutContainer.setBackgroundResource(R.color.color_body_bg);

                layoutLink.setBackgroundResource(R.drawable.shape_insert_link_bg);

                layoutInput.setBackgroundColor(Color.WHITE);
                layoutPreview.setBackgroundColor(Color.WHITE);

                divider1.setBackgroundResource(R.color.color_divider);
                divider2.setBackgroundResource(R.color.color_divider);
            } else {
                txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnSave.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvText1.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvText2.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvText3.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvText4.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvLink.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvTitle.setHintTextColor(getResources().getColor(R.color.text_other_night));
                tvLink.setHintTextColor(getResources().getColor(R.color.text_other_night));
                etTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                etLink.setTextColor(getResources().getColor(R.color.text_tit_night));
                etTitle.setHintTextColor(getResources().getColor(R.color.text_other_night));
                etLink.setHintTextColor(getResources().getColor(R.color.text_other_night));
                tvClipboard.setTextColor(getResources().getColor(R.color.text_tit_night));

                btnInsertLink.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnInsertLink.setBackgroundResource(R.drawable.shape_btn_bg_1);

                layoutContainer.setBackgroundResource(R.color.bg_level_1_night);

                layoutLink.setBackgroundResource(R.drawable.shape_insert_link_bg_1);

                layoutInput.setBackgroundResource(R.color.bg_level_2_night);
                layoutPreview.setBackgroundResource(R.color.bg_level_2_night);

                divider1.setBackgroundResource(R.color.color_divider_1);
                divider2.setBackgroundResource(R.color.color_divider_1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
