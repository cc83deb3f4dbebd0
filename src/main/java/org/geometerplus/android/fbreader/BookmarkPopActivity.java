/*
 * Shows a note-editing screen for a picked text excerpt. The excerpt arrives as the "mark" intent
 * extra. The user types a note and chooses public or private visibility. Save adds a selection
 * bookmark to the running FBReaderApp and closes the screen. onCreate builds and themes the views
 * before reading the intent, so tvPick already exists when initData writes the excerpt into it.
 */
package org.geometerplus.android.fbreader;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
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

import org.geometerplus.android.util.ThemeManager;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.util.TextSnippet;
import org.geometerplus.zlibrary.core.application.ZLApplication;

public class BookmarkPopActivity extends ActivityBase {
    TextView tvReturn, tvTitle, tvSave, tvPick, tvPermission;
    View vDivider1, vDivider2, vDivider3;
    EditText etContent;
    Button btnPermission;
    private TextView tvPermissionDesc;
    private RelativeLayout rlContainer;
    LinearLayout llContent, llPick;
    /**
     * The shared reader from ZLApplication.Instance(), cast to FBReaderApp; Save uses it to add
     * the bookmark.
     */
    private FBReaderApp Reader;
    private String mark;
    /**
     * Optional "bookmark" extra; when present it supplies the snippet stored with the new
     * bookmark, otherwise the snippet stays null.
     */
    private Bookmark copyFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        Reader =(FBReaderApp)ZLApplication.Instance();
        mark = getIntent().getStringExtra("mark");
        copyFrom = (Bookmark) getIntent().getSerializableExtra("bookmark");
        tvPick.setText(mark);
    }


    private void initView() {
        setImmersionStatusBarEnable(false);
        setUpdateStatusBarByNightMode(false);
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(R.style.Theme_Swipe_Back);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_pop_fb_pick, null);
        setContentView(view);
        initBaseUI();

        //背景框
        rlContainer = findViewById(R.id.rl_container);
        //总内容框
        llContent = view.findViewById(R.id.ll_content);
        //返回按钮
        tvReturn = view.findViewById(R.id.tv_return);
        //标题
        tvTitle = view.findViewById(R.id.tv_title);
        //保存发表按钮
        tvSave = view.findViewById(R.id.tv_save);
        //输入框
        etContent = view.findViewById(R.id.et_content);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so whitespace-only input such as three spaces leaves Save disabled.
                if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    setSaveButtonState(false);
                } else {
                    setSaveButtonState(true);
                }
            }
        });
        //顶部分割线
        vDivider1 = view.findViewById(R.id.v_divider1);
        //输入框下分割线
        vDivider2 = view.findViewById(R.id.v_divider2);
        //摘选框
        tvPick = view.findViewById(R.id.tv_pick);
        llPick = view.findViewById(R.id.ll_pick);
        //摘选框下分割线
        vDivider3 = view.findViewById(R.id.v_divider3);
        //公开勾选
        tvPermission = view.findViewById(R.id.tv_permission);
        //公开按钮
        btnPermission = view.findViewById(R.id.btn_permission);
        //公开名称
        tvPermissionDesc = view.findViewById(R.id.tv_permission_desc);
        // userID comes from the base class. Public is preselected unless a user record exists with
        // isValid 0; a missing record also leaves it preselected.
        UserInfoController controller=new UserInfoController();
        UserInfoModel userInfoModel= controller.getDataByUserID(userID);

        if (userInfoModel!=null && userInfoModel.getIsValid()==0){
            //手机未验证
            btnPermission.setSelected(false);
        }else{
            //公开按钮默认选中
            btnPermission.setSelected(true);
        }
        tvPermissionDesc.setText(btnPermission.isSelected() ? "所有人可见" : "仅自己可见");
        btnPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoController controller=new UserInfoController();
                UserInfoModel userInfoModel= controller.getDataByUserID(userID);
                // Toggling needs a user record; with none the tap is ignored. An unverified phone
                // shows a 3000 ms tip and keeps the current state.
                if (userInfoModel==null){
                    return;
                }else{
                    if (userInfoModel.getIsValid()==0){
                        //手机未验证
                        ShowTiShi("手机未验证不支持公开发表",3000);
                        return;
                    }

                }

                btnPermission.setSelected(!btnPermission.isSelected());
                tvPermissionDesc.setText(btnPermission.isSelected() ? "所有人可见" : "仅自己可见");
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same blank check as the text watcher, so a whitespace-only note is never saved.
                if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    return;
                }
                CommClass.hindInput(true, getActivity(), tvSave);
                // The note is stored untrimmed; trimming only served the emptiness check.
                String message = etContent.getText().toString();
                // Selected maps to 1 (public), unselected to 0.
                int isPublic = btnPermission.isSelected() ? 1 : 0;
                TextSnippet snippet = null;
                if (copyFrom!=null){
                    snippet = Reader.BookTextView.getSnippet(copyFrom,
                            copyFrom.getEnd());
                }
                // Passes the note, visibility flag, an empty string, the constant 2 and the
                // snippet to the reader, then closes the screen.
                Reader.addSelectionBookmark(message,isPublic,"",2,snippet);
                finish();
            }
        });
        tvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving, hiding the keyboard first.
                CommClass.hindInput(true, getActivity(), tvSave);
                finish();
            }
        });
        // Starts disabled because the note box is empty at creation and the watcher only fires on
        // later edits.
        setSaveButtonState(false);
        setResourceByTheme();
    }

    /**
     * Applies theme colors and backgrounds to the themed views; tvSave is left to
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

    private void setSaveButtonState(boolean enable) {
        tvSave.setEnabled(enable);
        if (enable) {
            ThemeManager.ThemeColors themeColors = ThemeManager.getInstance().getThemeColors();
            tvSave.setTextColor(themeColors.getPickDialogSaveTextColor());
        } else {
            // Fixed opaque grey for the disabled state, independent of the theme.
            tvSave.setTextColor(0xFF9B9B9B);
        }
    }


}
