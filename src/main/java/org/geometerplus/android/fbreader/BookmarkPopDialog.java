/*
 * Shows a full-screen dialog where the user types a note on a selected passage and saves it as a
 * selection bookmark through the reader app. The constructor loads the current user's info.
 * onCreate then builds the views, fills in the passage text and sizes the window, in that order,
 * because initData writes into a view that initView looks up. Save stays disabled until the input
 * has non-blank text. For unverified users (isValid 0), both the visibility toggle and save open a
 * phone-verification dialog instead, and this dialog is hidden until that one is dismissed.
 */
package org.geometerplus.android.fbreader;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.ChoiceDialog;

import org.geometerplus.android.util.ThemeManager;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.util.TextSnippet;
import org.geometerplus.zlibrary.core.application.ZLApplication;

public class BookmarkPopDialog extends Dialog {
    /**
     * Assigned only in initData, so it is null until onCreate has run.
     */
    private FBReaderApp Reader;
    TextView tvTitle;
    TextView tvSave;
    TextView tvReturn;
    TextView tvPermission;
    Button btnPermission;
    TextView tvPick;
    EditText etContent;
    View vDivider1;
    View vDivider2;
    View vDivider3;
    LinearLayout llContent;
    LinearLayout llPick;
    private ActivityBase activityBase;
    private UserInfoModel userInfoModel;

    /**
     * Passage text shown above the input field.
     */
    private String mark;

    /**
     * Bookmark whose span supplies the snippet saved with the note; when it is null, no snippet is
     * passed.
     */
    private Bookmark copyFrom;

    private TextView tvPermissionDesc;

    private RelativeLayout rlContainer;

    public BookmarkPopDialog(ActivityBase activityBase, String mark, Bookmark bookmark) {
        super(activityBase, R.style.comment_dialog);
        this.activityBase = activityBase;
        this.mark = mark;
        this.copyFrom = bookmark;
        UserInfoController uiCtrl = new UserInfoController();
        // If the lookup returns null, the permission toggle and save both do nothing.
        userInfoModel = uiCtrl.getDataByUserID(activityBase.userID);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initWindowParams();
    }

    /**
     * 初始化弹出框的运行参数
     */
    private void initWindowParams() {
        final Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Keeps the keyboard visible whenever the dialog shows, and pans the window instead of
        // resizing it.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        //宽度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //高度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        //设置位置
        dialogWindow.setGravity(Gravity.CENTER);
        // The changed width and height take effect when passed back through setAttributes.
        dialogWindow.setAttributes(lp);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Reader = (FBReaderApp)ZLApplication.Instance();
        tvPick.setText(mark);
    }

    private void initView() {
        LayoutInflater i = getLayoutInflater();
        View v = i.inflate(R.layout.layout_pop_fb_pick, null);
        setContentView(v);
        rlContainer = findViewById(R.id.rl_container);
        llContent = v.findViewById(R.id.ll_content);
        tvReturn = v.findViewById(R.id.tv_return);
        tvTitle = v.findViewById(R.id.tv_title);
        tvSave = v.findViewById(R.id.tv_save);
        etContent = v.findViewById(R.id.et_content);
        // Re-evaluates save on every edit: "  " trims to empty and disables it, while "a " enables
        // it.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    setSaveButtonState(false);
                }else{
                    setSaveButtonState(true);
                }
            }
        });
        // Focus goes to the input so the always-visible keyboard types into it.
        etContent.requestFocus();
        vDivider1 = v.findViewById(R.id.v_divider1);
        vDivider2 = v.findViewById(R.id.v_divider2);
        tvPick = v.findViewById(R.id.tv_pick);
        llPick = v.findViewById(R.id.ll_pick);
        vDivider3 = v.findViewById(R.id.v_divider3);
        tvPermission = v.findViewById(R.id.tv_permission);
        btnPermission = v.findViewById(R.id.btn_permission);
        tvPermissionDesc = v.findViewById(R.id.tv_permission_desc);

        // Selected means visible to everyone (shareFlag 1 on save). Unverified users start
        // unselected, while a missing user record leaves it selected.
        if (userInfoModel != null && userInfoModel.getIsValid() == 0) {
            btnPermission.setSelected(false);
        }else{
            btnPermission.setSelected(true);
        }
        tvPermissionDesc.setText(btnPermission.isSelected() ? "所有人可见" : "仅自己可见");
        btnPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfoModel == null) {
                    return;
                }
                // Unverified users cannot toggle: this dialog hides, the verification dialog
                // shows, and its dismiss listener shows this one again with the typed text kept.
                if (userInfoModel.getIsValid() == 0) {
                    hide();
                    ChoiceDialog mobileValidChoiceDialog = new VerificationChoiceDialogCreator.InnerBuilder(activityBase, "system")
                            .setTitle("手机验证")
                            .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                            .build();
                    mobileValidChoiceDialog.setOnDismissListener(dialog -> {
                        show();
                    });
                    mobileValidChoiceDialog.show();
                }else {
                    btnPermission.setSelected(!btnPermission.isSelected());
                    tvPermissionDesc.setText(btnPermission.isSelected() ? "所有人可见" : "仅自己可见");
                }
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input is rejected here as well as by the disabled button.
                if (TextUtils.isEmpty( etContent.getText().toString().trim())) {
                    return;
                }
                if (userInfoModel == null) {
                    return;
                }
                if (userInfoModel.getIsValid() == 0) {
                    hide();
                    ChoiceDialog mobileValidChoiceDialog = new VerificationChoiceDialogCreator.InnerBuilder(activityBase, "system")
                            .setTitle("手机验证")
                            .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                            .build();
                    mobileValidChoiceDialog.setOnDismissListener(dialog -> {
                        show();
                    });
                    mobileValidChoiceDialog.show();
                    return;
                }
                CommClass.hindInput(true, activityBase, tvSave);
                // The untrimmed text is saved; trimming only decides whether saving is allowed.
                String annotation = etContent.getText().toString();
                int shareFlag = btnPermission.isSelected() ? 1 : 0;

                TextSnippet snippet = null;
                if (copyFrom != null) {
                    // The snippet runs from copyFrom to its end position.
                    snippet = Reader.BookTextView.getSnippet(copyFrom, copyFrom.getEnd());
                }
                // Passes the text, the share flag, an empty string and the value 2 to the reader,
                // which adds the bookmark for the current selection.
                Reader.addSelectionBookmark(annotation, shareFlag, "", 2, snippet);

                dismiss();
            }
        });

        tvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning hides the keyboard and discards the typed text.
                CommClass.hindInput(true, activityBase, tvSave);
                dismiss();
            }
        });

        // Save starts disabled to match the empty input.
        setSaveButtonState(false);

        setResourceByTheme();

    }

    /**
     * Colors and backgrounds come from the current theme; the save button's color is left to
     * setSaveButtonState.
     */
    private void setResourceByTheme() {
        ThemeManager.ThemeColors themeColors = ThemeManager.getInstance().getThemeColors();

        llContent.setBackgroundResource(themeColors.getPickDialogBackgroundResourceID());
        tvReturn.setTextColor(themeColors.getPickDialogReturnTextColor());
        tvTitle.setTextColor(themeColors.getPickDialogTitleTextColor());
        vDivider1.setBackgroundColor(themeColors.getPickDialogDividerColor());
        vDivider2.setBackgroundColor(themeColors.getPickDialogDividerColor());
        vDivider3.setBackgroundColor(themeColors.getPickDialogDividerColor());
        etContent.setTextColor(themeColors.getPickDialogContentTextColor());
        etContent.setHintTextColor(themeColors.getPickDialogContentHintColor());
        tvPick.setTextColor(themeColors.getPickDialogPickTextColor());
        llPick.setBackgroundResource(themeColors.getPickDialogPickBackgroundResourceID());
        tvPermission.setTextColor(themeColors.getPickDialogPermissionTextColor());
        btnPermission.setBackgroundResource(themeColors.getPickDialogPermissionButtonBackgroundResourceID());
    }

    /**
     * The enabled state reads the theme's save color on each call, while the disabled state uses a
     * fixed literal color whatever the theme.
     */
    private void setSaveButtonState(boolean isEnable)
    {
        tvSave.setEnabled(isEnable);

        if (isEnable) {
            ThemeManager.ThemeColors themeColors = ThemeManager.getInstance().getThemeColors();
            tvSave.setTextColor(themeColors.getPickDialogSaveTextColor());
        }
        else
        {
            // 设置禁用的颜色
            tvSave.setTextColor(0xff9b9b9b);
        }
    }

}
