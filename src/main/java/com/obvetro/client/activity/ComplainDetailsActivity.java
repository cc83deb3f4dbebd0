/*
 * Builds a report screen for one article. onCreate reads the report type, article ID and title
 * from the launching intent, binds the views and applies day or night styling. A shared
 * TextWatcher restyles the submit button as the email and description fields change, and commit
 * validates the input and posts the report through HttpUtil. The callback turns the JSON status
 * into dialogs or toasts, and status -2 opens a confirmation dialog that resends the same report
 * with ischeck 0 instead of 1. Both the email requirement and the success wording depend on
 * whether userID equals "0".
 */
package com.obvetro.client.activity;

import android.graphics.Color;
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

public class ComplainDetailsActivity extends ActivityBase{

    private int type;// 举报类型
    private String articleId; // 文章ID
    private String title;   // 文章标题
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
    @BindView(R.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R.id.edit_info)
    EditText editInfo;
    @BindView(R.id.commit)
    TextView tvCommit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_details);
        // ButterKnife.bind must run before any bound field is used below, or tvType, vgEmail and
        // the edit fields are still null.
        ButterKnife.bind(this);
        initBaseUI();
        txtTit.setText("举报");
        // The button starts with the inactive look because both fields are empty, and the watcher
        // updates it on each edit.
        setCommitButtonStyle(false);
        // type falls back to 0 when the extra is absent, and commit sends it to the server as a
        // string.
        type = getIntent().getIntExtra("type", 0);
        articleId = getIntent().getStringExtra("articleId");
        title = getIntent().getStringExtra("title");
        tvType.setText(title);
        // The email row is only shown when userID equals "0". commit and the watcher apply the
        // same test, so a hidden field is never required.
        vgEmail.setVisibility(userID.equals("0")?View.VISIBLE:View.GONE);
        editEmail.addTextChangedListener(textWatcher);
        editInfo.addTextChangedListener(textWatcher);
        // While the description box holds more text than it can show, the parent is told not to
        // intercept touches, so a drag scrolls the text inside the box. The flag is released on
        // ACTION_UP. Returning false leaves normal EditText handling such as cursor and focus in
        // place.
        editInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edit_info) {
                    if (canVerticalScroll(editInfo)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
        // Appends a red " *" span to both labels to mark the fields as required.
        tvEamilTitle.append(TextColorSpan.getTextSpan(" *",0xFFFF3B30,null));
        tvTitleInfo.append(TextColorSpan.getTextSpan(" *",0xFFFF3B30,null));
        // Runs last so every bound view exists when the colors are set.
        setResourceByIsNightMode(IsNightMode);
    }
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The button looks active only when the description is non-empty and, for userID "0",
            // the email is non-empty too. Example: userID "0", an empty email and the description
            // "abc" give false, while any other userID with "abc" gives true. Only length is
            // checked here, so spaces count, while commit trims before it validates.
            setCommitButtonStyle(((userID.equals("0") && editEmail.getText().length()!=0) || userID.equals("0") == false) && editInfo.getText().length() != 0);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    /**
     * ischeck is 1 for a normal submit and 0 when resending after the user confirms the -2 dialog.
     * The checks run in order: missing email, then email format, then empty description, and each
     * shows a message and returns before any request is made.
     */
    private void commit(int ischeck) throws Exception {
        if (userID.equals("0") && editEmail.getText().toString().trim().equals("")) {
            ShowTiShi("请输入联系邮箱");
            return;
        }

        if (userID.equals("0") && !StringUtil.isEmailOK(editEmail.getText().toString().trim())) {
            ShowTiShi("请输入正确的邮箱地址");
            return;
        }

        if (editInfo.getText().toString().trim().equals("")) {
            ShowTiShi("请输入举报说明");
            return;
        }
        // A visible loading layout means a request is already in flight, so a second tap returns
        // without sending a duplicate.
        if (layout_rel_loading.getVisibility() == View.VISIBLE) {
            return;
        }
        showLoading(true);
        // Most fields go in the query string, with the email URL-encoded. Only the description
        // goes in the POST body, and it is encoded as well.
        HttpUtil.Builder builder = HttpUtil.Builder.create()
                .post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/report.ashx")
                .addGetParam("op", "reportart")
                .addGetParam("articleid", articleId)
                .addGetParam("type", String.valueOf(type))
                .addGetParam("reportuserid", userID)
                .addGetParam("ischeck", String.valueOf(ischeck))
                .addGetParam("email", Uri.encode(editEmail.getText().toString().trim()))
                .addPostParam("reportinfo", Uri.encode(editInfo.getText().toString().trim()));
        // The nickname is looked up only when userID is not "0".
        if (!userID.equals("0")) {
            builder.addGetParam("reportusername", Uri.encode(new UserInfoController().getDataByUserID(userID).getNickName()));
        }

        builder.build().execute(new HttpUtil.CallBack() {

            @Override
            public void onSuccess(int requestType, String json, int requestCode) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The server status replaces requestType, so each non-1 status reaches onError
                    // under its own value and is handled by the same switch as the codes HttpUtil
                    // passes directly.
                    requestType = jsonObject.getInt("status");
                    // On status 1 the dialog names email or system message as the reply channel,
                    // depending on userID. Dismissing it finishes the activity, and event 4123 is
                    // posted on the default EventBus.
                    if (requestType == 1) {
                        if(userID.equals("0")){
                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode,"举报成功","您已举报了该文章，馆方会尽快处理，处理结果通过邮件告知","我知道了").setOnDismissListener(dialog -> {
                                finish();
                            });
                        }else{
                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode,"举报成功","您已举报了该文章，馆方会尽快处理，处理结果通过系统消息告知","我知道了").setOnDismissListener(dialog -> {
                                finish();
                            });
                        }
                        EventBus.getDefault().post(new EventModel<Object>(4123));
                    } else if (requestType == 10001) {
                        // For 10001 the server message is URL-decoded and shown as the toast text.
                        onError(requestType, 0, Uri.decode(jsonObject.getString("message")));
                    } else {
                        onError(requestType, 0, "");
                    }
                    showLoading(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If parsing fails before status is read, requestType still holds the value
                    // HttpUtil passed in, and onError's switch picks the message from that.
                    onError(requestType, 0, "");
                }
            }

            @Override
            public void onError(int requestType, int requestCode, String message) {
                switch (requestType) {
                    case  -1:
                        ShowTiShi("操作失败");
                        break;

                    // For -2 the user is asked whether to report anyway, and confirming calls
                    // commit(0).
                    case -2:
                        showAlreadyDialog();
                        break;

                    // -3 is handled like success, with a different title, the same finish on
                    // dismiss and the same 4123 event.
                    case -3:
                        if(userID.equals("0")){
                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode,"操作提示","您已举报了该文章，馆方会尽快处理，处理结果通过邮件告知","我知道了").setOnDismissListener(dialog -> {
                                finish();
                            });
                        }else{
                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode,"操作提示","您已举报了该文章，馆方会尽快处理，处理结果通过系统消息告知","我知道了").setOnDismissListener(dialog -> {
                                finish();
                            });
                        }
                        EventBus.getDefault().post(new EventModel<Object>(4123));
                        break;

                    case 10001:
                        ShowTiShi(message);
                        break;

                    // Any code not listed above shows the generic network message.
                    default:
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                }
                // Loading is hidden on every path, so the guard in commit lets the user submit
                // again.
                showLoading(false);
            }
        });
    }

    /**
     * Only the right button acts. It reruns commit(0), which validates the fields again and
     * re-sends the report with ischeck 0.
     */
    private void showAlreadyDialog() {
        ChoiceDialog dialog = new ChoiceDialog(getActivity(), new OnChoiceDialogClickListener() {
            @Override
            public boolean onRightClick(String content) {
                try {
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
            public boolean onLeftClick(String content) {
                return false;
            }
        });
        dialog.setTitle("操作提示");
        dialog.setContentText1("已经有馆友举报了该文章，你是否还要继续举报？");
        dialog.setLeftText("取消").setTextColor(Color.BLACK);
        dialog.setRightText("确定").setTextColor(0xFF11D16D);
        dialog.show();
    }

    @OnClick({R.id.layout_rel_return, R.id.commit})
    public void onViewClicked(View view) {
        try {
            switch (view.getId()) {
                case R.id.layout_rel_return:
                    finish();
                    break;

                case R.id.commit:
                    // The commit button calls commit(1) whatever its style, so validation inside
                    // commit decides whether anything is sent. Exceptions from commit are printed
                    // and swallowed here.
                    commit(1);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag only switches between the active and inactive looks. The inactive look also depends
     * on IsNightMode, where "0" picks the day drawable and color.
     */
    private void setCommitButtonStyle(boolean isLogin) {
        if (isLogin) {
            tvCommit.setBackground(getResources().getDrawable(R.drawable.login_btn_login_bg));
            tvCommit.setTextColor(Color.WHITE);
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

    /**
     * 判断EditText能否竖直滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int range = scrollRange - scrollExtent;

        // Example: a layout height of 500 and a view height of 300 with 20 px padding at top and
        // bottom give an extent of 260 and a range of 240. At scrollY 0 the test 0 < 239 holds, so
        // the result is true. Text that fits, such as a layout height of 200, gives a range of
        // -60, and scrollY 0 fails both tests, so the result is false. A range of exactly 0 exits
        // early.
        if (range == 0) {
            return false;
        }
        if (scrollY > 0 || scrollY < range - 1) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 动态设置日/夜间模式
     */
    @Override
    public void setResourceByIsNightMode(String theme) {
        // The base class styles its shared views first. Theme "0" then applies the light palette
        // and any other value the dark one, covering the bound labels, both edit fields and the
        // root background.
        super.setResourceByIsNightMode(theme);
        if (theme.equals("0")) {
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
