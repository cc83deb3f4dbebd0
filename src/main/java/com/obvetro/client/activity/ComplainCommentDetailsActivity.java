/*
 * Collects and submits a report against a comment on an article, with the article id, comment id,
 * reason code and reason title read from intent extras. When userID is "0", a contact email field
 * is shown and required; otherwise the nickname from UserInfoController is sent instead. The
 * shared textWatcher restyles the commit button as either field changes, and the commit click runs
 * commit(1), which validates the input, shows the loading layer and sends an HTTP request. The
 * response status chooses between a dialog that closes the screen when dismissed, a prompt that
 * resubmits through commit(0), or a message shown with ShowTiShi. Night-mode colors are applied at
 * creation and again whenever setResourceByIsNightMode is called.
 */
package com.obvetro.client.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ComplainCommentDetailsActivity extends ActivityBase {
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.tv_title_type)
    TextView tvTitleType;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_eamil_title)
    TextView tvEamilTitle;
    @BindView(R.id.edit_email)
    EditText editEmail;
    @BindView(R.id.vg_email)
    LinearLayout vgEmail;
    @BindView(R.id.edit_info)
    EditText editInfo;
    @BindView(R.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R.id.commit)
    TextView tvCommit;
    /**
     * Read once in onCreate and passed unchanged as the articleid and reflectionid query
     * parameters.
     */
    private String articleId, commentId;
    /**
     * Defaults to 0 when the "type" extra is absent, and is sent as a decimal string.
     */
    private int type; //举报原因
    private String title; //举报标题名

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_details);
        ButterKnife.bind(this);
        initBaseUI();
        txtTit.setText("举报");
        // The button starts in its inactive style because both fields are empty; textWatcher only
        // restyles it after the first edit.
        setCommitButtonStyle(false);
        type = getIntent().getIntExtra("type", 0);
        articleId = getIntent().getStringExtra("articleId");
        commentId = getIntent().getStringExtra("commentId");
        title = getIntent().getStringExtra("title");
        tvType.setText(title);
        // The same userID "0" test also gates the email checks in commit and in textWatcher, so
        // these conditions must change together.
        vgEmail.setVisibility(userID.equals("0") ? View.VISIBLE : View.GONE);
        editEmail.addTextChangedListener(textWatcher);
        editInfo.addTextChangedListener(textWatcher);
        // When the info box holds more text than fits, the parent is asked not to intercept
        // touches, so a drag scrolls the box instead of the page; the request is released on
        // ACTION_UP. Returning false lets the EditText still handle the event itself.
        editInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((v.getId() == R.id.edit_info)) {
                    if (canVerticalScroll(editInfo)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() == MotionEvent.ACTION_UP)) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
        // Appends a red " *" required marker to both field labels.
        tvEamilTitle.append(TextColorSpan.getTextSpan(" *",0xFFFF3B30,null));
        tvTitleInfo.append(TextColorSpan.getTextSpan(" *",0xFFFF3B30,null));
        // Must run after ButterKnife.bind, because the override recolors the bound views.
        setResourceByIsNightMode(IsNightMode);
    }

    /**
     * Checks run in order: missing email, malformed email (both only when userID is "0"), empty
     * report text, then a visible loading layer. The first failing check shows its message or
     * returns, and nothing is sent. ischeck is 1 from the commit button and 0 from the
     * already-reported dialog.
     */
    private void commit(final int ischeck) throws Exception {
        if (userID.equals("0") && editEmail.getText().toString().trim().equals("")) {
            ShowTiShi("请输入联系邮箱");
        } else if (userID.equals("0") && !StringUtil.isEmailOK(editEmail.getText().toString().trim())) {
            ShowTiShi("请输入正确的邮箱地址");
        } else if (editInfo.getText().toString().trim().equals("")) {
            ShowTiShi("请输入举报说明");
        } else if (layout_rel_loading.getVisibility() == View.VISIBLE) {
            //正在加载
            return;
        } else {
            // Every path through the callback later calls showLoading(false).
            showLoading(true);
            // All values except the report text go into the query string, and the text goes into
            // the POST body. Email and text are trimmed and Uri-encoded first, so a user who is
            // not "0" still sends an email parameter, usually empty.
            HttpUtil.Builder builder = HttpUtil.Builder.create().post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/report.ashx")
                    .addGetParam("op", "reportartreflection")
                    .addGetParam("articleid", articleId)
                    .addGetParam("reflectionid", commentId)
                    .addGetParam("type", String.valueOf(type))
                    .addGetParam("reportuserid", userID)
                    .addGetParam("ischeck", String.valueOf(ischeck))
                    .addGetParam("email", Uri.encode(editEmail.getText().toString().trim()))
                    .addPostParam("reportinfo", Uri.encode(editInfo.getText().toString().trim()));
            // Only users other than "0" add reportusername, taken from the nickname stored for
            // userID.
            if (!userID.equals("0")) {
                builder.addGetParam("reportusername", Uri.encode(new UserInfoController().getDataByUserID(userID).getNickName()));
            }

            builder.build().execute(new HttpUtil.CallBack() {
                @Override
                public void onSuccess(int requestCode, String result, int id) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        // requestCode is overwritten with the JSON "status", so the onError calls
                        // below receive the server status. If parsing fails before this
                        // assignment, the catch passes on the code the callback was given.
                        requestCode = jsonObject.getInt("status");
                        if (requestCode == 1) {
                            if (userID.equals("0")) {
                                ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "举报成功", "您已举报了该评论，馆方会尽快处理，处理结果通过邮件告知",
                                        "我知道了").setOnDismissListener(dialog -> {
                                    finish();
                                });
                            } else {
                                ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "举报成功", "您已举报了该评论，馆方会尽快处理，处理结果通过系统消息告知",
                                        "我知道了").setOnDismissListener(dialog -> {
                                    finish();
                                });
                            }
                            // Posted as soon as the dialog is shown; the screen itself finishes
                            // only when the dialog is dismissed.
                            EventBus.getDefault().post(new EventModel(123));
                        } else if (requestCode == 10001) {
                            // For 10001, the Uri-decoded server message reaches onError's 10001
                            // branch and is shown. Every other status passes an empty string and
                            // is handled by value in onError.
                            onError(requestCode, 0, Uri.decode(jsonObject.getString("message")));
                        } else {
                            onError(requestCode, 0, "");
                        }
                        showLoading(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // For example, a result of "{}" throws at getInt("status"), so onError
                        // gets the original requestCode and normally shows the generic network
                        // message.
                        onError(requestCode, 0, "");
                    }
                }

                @Override
                public void onError(int requestCode, int id, String content) {
                    // -1 shows a failure message, -2 asks whether to report again, -3 acts like
                    // success, 10001 shows the server text, and any other code shows the network
                    // message.
                    switch (requestCode) {
                        case -1:
                            ShowTiShi("操作失败");
                            break;
                        case -2:
                            showAlreadyDialog();
                            break;
                        // Same dialogs and the same EventBus post as status 1; only the dialog
                        // title differs.
                        case -3:
                            if (userID.equals("0")) {
                                ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "您已举报了该评论，馆方会尽快处理，处理结果通过邮件告知",
                                        "我知道了").setOnDismissListener(dialog -> {
                                    finish();
                                });
                            } else {
                                ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "您已举报了该评论，馆方会尽快处理，处理结果通过系统消息告知",
                                        "我知道了").setOnDismissListener(dialog -> {
                                    finish();
                                });
                            }

                            EventBus.getDefault().post(new EventModel(123));
                            break;
                        case 10001:
                            ShowTiShi(content);
                            break;
                        default:
                            ShowTiShi("当前网络异常，请稍后重试");
                            break;
                    }
                    // Runs for every code, including the calls made from onSuccess.
                    showLoading(false);
                }
            });

        }
    }

    /**
     * Only the right button acts: it calls commit(0), which repeats the validation and loading
     * checks before sending again with ischeck 0.
     */
    private void showAlreadyDialog() {
        ChoiceDialog dialog = new ChoiceDialog(getActivity(), new OnChoiceDialogClickListener() {
            @Override
            public boolean onRightClick(String diagType) {
                try {
                    // Exceptions from the resubmission are only printed.
                    commit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }

            @Override
            public boolean onLeftClick(String diagType) {
                return false;
            }
        });
        dialog.setTitle("操作提示");
        dialog.setContentText1("已经有馆友举报了该评论，你是否还要继续举报？");
        dialog.setLeftText("取消").setTextColor(0xFF000000);
        dialog.setRightText("确定").setTextColor(0xFF11D16D);
        dialog.show();
    }

    /**
     * Both clicks share one try, so an exception thrown by commit(1) is printed instead of
     * propagating.
     */
    @OnClick({R.id.commit, R.id.layout_rel_return})
    public void onViewClicked(View view) {
        try {
            switch (view.getId()) {
                case R.id.commit:
                    commit(1);
                    break;
                case R.id.layout_rel_return:
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //设置提交按钮是否可用的样式
    private void setCommitButtonStyle(boolean flag) {
        // Only the look changes: the view stays clickable in either style, and commit does its own
        // validation. The inactive colors depend on whether IsNightMode is "0".
        if (flag) {
            tvCommit.setBackground(getResources().getDrawable(R.drawable.login_btn_login_bg));
            tvCommit.setTextColor(0xFFFFFFFF);
        } else {
            if (IsNightMode.equals("0")) {
                tvCommit.setBackground(getResources().getDrawable(R.drawable.shape_bg_gray2));
                tvCommit.setTextColor(0xFFAFAFAF);
            } else {
                tvCommit.setBackground(getResources().getDrawable(R.drawable.shape_bg_gray2_night));
                tvCommit.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            }
        }
    }

    //监听是否有输入
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Uses the raw length, not the trimmed text. For example, info "   " has length 3 and
            // gets the active style, but commit trims it to "" and shows the empty-text message.
            if ((userID.equals("0") && editEmail.getText().length() == 0) || editInfo.getText().length() == 0) {
                setCommitButtonStyle(false);
            } else {
                setCommitButtonStyle(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * 获取当前EditText是否可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Positive only when the content is taller than the visible area. Example: content 500,
        // visible 300 gives difference 200; scrollY 0 passes 0 < 199, so the box can scroll. With
        // content 250, the difference is -50; scrollY 0 fails both tests and returns false, so the
        // parent keeps its touches.
        return !(scrollDifference == 0) && (scrollY > 0 || scrollY < scrollDifference - 1);
    }

    @Override
    public void setResourceByIsNightMode(String newIsNightMode) {
        super.setResourceByIsNightMode(newIsNightMode);
        // "0" selects the light palette with a white background; any other value selects the dark
        // palette.
        if (newIsNightMode.equals("0")) {
            rootView.setBackgroundResource(R.color.white);
            txtTit.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvTitleType.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvEamilTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvTitleInfo.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvType.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            editEmail.setTextColor(getResources().getColor(R.color.text_black_212732));
            editEmail.setHintTextColor(0xFFABAFB6);
            editEmail.setBackgroundResource(R.drawable.shape_edit);
            editInfo.setTextColor(getResources().getColor(R.color.text_black_212732));
            editInfo.setHintTextColor(0xFFABAFB6);
            editInfo.setBackgroundResource(R.drawable.shape_edit);
        } else {
            rootView.setBackgroundResource(R.color.bg_black_17191D);
            txtTit.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvTitleType.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvEamilTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvTitleInfo.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvType.setTextColor(0xFF494B51);
            editEmail.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editEmail.setHintTextColor(0xFF494B51);
            editEmail.setBackgroundResource(R.drawable.shape_edit_night);
            editInfo.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editInfo.setHintTextColor(0xFF494B51);
            editInfo.setBackgroundResource(R.drawable.shape_edit_night);
        }
    }
}
