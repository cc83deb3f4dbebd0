/*
 * Lets a user write a reason for appealing a comment and submit it to the server. onCreate reads
 * the article, comment and message ids from the intent and starts the live length counter. A 100
 * ms delayed runnable updates the counter text and dims or undims the submit button. commit
 * validates the text, then posts it with the ids. When the outcome is treated as success, a dialog
 * is shown that finishes the screen when dismissed, and event 126 carrying the message id is
 * posted on EventBus.
 */
package com.obvetro.client.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.ChoiceDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 我要申诉
 */
public class CommentAppealActivity extends ActivityBase {
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.tv_title_type)
    TextView tvTitleType;
    @BindView(R.id.edit_info)
    EditText editInfo;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.commit)
    TextView tvCommit;

    /**
     * These ids come straight from the intent extras, may be null if a caller omits them, and are
     * sent unchanged as query parameters.
     */
    private String commentId;
    private String articleId;
    private String messageId;

    /**
     * Only afterTextChanged is used; every edit reschedules the length count rather than counting
     * immediately.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            countText();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_appeal);
        ButterKnife.bind(this);
        initBaseUI();
        txtTit.setText("我要申诉");
        // Appends a red asterisk to the existing label text to mark the reason as required.
        tvTitleType.append(TextColorSpan.getTextSpan("*", 0xFFFF3B30, null));

        articleId = getIntent().getStringExtra("articleId");
        commentId = getIntent().getStringExtra("commentId");
        messageId = getIntent().getStringExtra("messageId");

        editInfo.addTextChangedListener(textWatcher);

        setResourceByIsNightMode(IsNightMode);
        // Runs an initial count so the screen opens showing 0/200 with the submit button dimmed.
        countText();
    }

    @OnClick({R.id.commit, R.id.layout_rel_return})
    public void onViewClicked(View view) {
        // Any exception thrown by a handler is logged and swallowed, so a failed tap leaves the
        // screen open.
        try {
            switch (view.getId()) {
                case R.id.commit:
                    commit();
                    break;
                case R.id.layout_rel_return:
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void commit() {
        // A visible loading overlay means a request is already in flight; returning here stops a
        // second submission.
        if (layout_rel_loading.getVisibility() == View.VISIBLE) return;
        String editInfoStr = editInfo.getText().toString();
        // A reason made only of whitespace is rejected the same way as an empty one.
        if (editInfoStr.trim().equals("")) {
            ShowTiShi("请输入申诉理由");
            return;
        }
        // The limit is checked with StringUtil.getLength, the same measure the counter displays,
        // so the counter and this check always agree.
        if (StringUtil.getLength(editInfoStr) > 200) {
            ShowTiShi("最多输入200个汉字或400个字符");
            return;
        }
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试");
            return;
        }
        // Every outcome path below, including the parse-failure path, ends by hiding this loading
        // overlay.
        showLoading(true);
        // The ids travel in the query string while the URI-encoded user code and the trimmed
        // reason go in the POST body.
        HttpUtil.Builder.create()
                .post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/report.ashx")
                .addGetParam("op", "reflectionappeal")
                .addGetParam("articleid", articleId)
                .addGetParam("reflectionid", commentId)
                .addGetParam("messageid", messageId)
                .addPostParam("userCode", Uri.encode(SettingHelper.getUserCode()))
                .addPostParam("appealreason", Uri.encode(editInfo.getText().toString().trim()))
                .build()
                .execute(new HttpUtil.CallBack() {
                    @Override
                    public void onSuccess(int status, String jsonStr, int requestCode) {
                        try {
                            JSONObject jo = new JSONObject(jsonStr);
                            // Overwrites the callback's status with the server's JSON status, so
                            // the onError calls below receive the server code. If parsing fails
                            // before this line, the transport status is passed on instead.
                            status = jo.getInt("status");
                            if (status == 1) {
                                ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "提交成功", "我们会在48小时内处理完成并通过“系统消息”给你答复，由此带来的不便，敬请谅解！", "我知道了")
                                        .setOnDismissListener(dialog -> finish());
                                EventBus.getDefault().post(new EventModel<>(126, messageId));
                            } else if (status == 10001) {
                                // Only status 10001 carries a server message, which is URI-decoded
                                // and later shown as-is by onError.
                                onError(status, 0, Uri.decode(jo.getString("message")));
                            } else {
                                onError(status, 0, "");
                            }
                            showLoading(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError(status, 0, "");
                        }
                    }

                    @Override
                    public void onError(int status, int requestCode, String msg) {
                        // Status -2 is handled exactly like a successful submission: the same
                        // dialog, finish on dismiss, and event 126.
                        switch (status) {
                            case -2:
                                ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "提交成功", "我们会在48小时内处理完成并通过“系统消息”给你答复，由此带来的不便，敬请谅解！", "我知道了")
                                        .setOnDismissListener(dialog -> finish());
                                EventBus.getDefault().post(new EventModel<>(126, messageId));
                                break;
                            case 10001:
                                ShowTiShi(msg);
                                break;
                            // Any status other than -2 or 10001 produces the generic network error
                            // tip.
                            default:
                                ShowTiShi("当前网络异常，请稍后重试");
                                break;
                        }
                        showLoading(false);
                    }
                });
    }

    /**
     * Cancelling the pending run before posting a new one collapses a burst of edits into a single
     * count. For example, three keystrokes within 100 ms trigger one count, 100 ms after the last
     * keystroke.
     */
    private void countText() {
        try {
            tvNum.removeCallbacks(countTextRunnable);
            tvNum.postDelayed(countTextRunnable, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable countTextRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                int length = (int) StringUtil.getLength(editInfo.getText().toString());
                // Dimming the button is visual only; commit still performs its own checks, so
                // tapping a dimmed button shows the matching tip.
                if (length == 0) {
                    tvNum.setText(String.valueOf(length));
                    tvCommit.setAlpha(0.5f);
                } else if (length > 200) {
                    tvCommit.setAlpha(0.5f);
                    tvNum.setText(TextColorSpan.getTextSpan(String.valueOf(length), 0xFFFF3B30, null));
                } else {
                    tvNum.setText(String.valueOf(length));
                    tvCommit.setAlpha(1f);
                }
                // The limit is appended after the number, giving for example 57/200, or 215/200
                // with the number in red when over the limit.
                tvNum.append("/200");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // "0" selects the day palette; any other value selects night. The label's colour is set
        // only in the night branch.
        if (IsNightMode.equals("0")) {
            rootView.setBackgroundResource(R.color.white);
            txtTit.setTextColor(getResources().getColor(R.color.text_black_212732));
            editInfo.setTextColor(getResources().getColor(R.color.text_black_212732));
            editInfo.setHintTextColor(0XFFABAFB6);
            editInfo.setBackgroundResource(R.drawable.shape_edit);
            tvNum.setTextColor(getResources().getColor(R.color.text_tip));
        } else {
            rootView.setBackgroundResource(R.color.bg_black_17191D);
            txtTit.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvTitleType.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editInfo.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editInfo.setHintTextColor(0XFF494B51);
            editInfo.setBackgroundResource(R.drawable.shape_edit_night);
            tvNum.setTextColor(getResources().getColor(R.color.text_tip_night));
        }
    }
}
