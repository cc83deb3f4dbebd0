/*
 * Dialog with a title, one text field and cancel/confirm buttons, with views and click handlers
 * bound by ButterKnife. The layout is inflated and bound in the constructor, so the getters and
 * setters work before show(); onCreate() attaches it and sets full-screen window parameters with
 * the keyboard shown. Both buttons pass the current text to the listener and dismiss the dialog
 * only when the listener returns false. The confirm button fades while the field is empty, but it
 * is never disabled.
 */
package com.obvetro.client.widget;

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
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

public class EditDialog extends Dialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_content)
    EditText etContent;

    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    /**
     * May be null; then neither button does anything, including dismissing the dialog.
     */
    private OnChoiceDialogClickListener onChoiceDialogClickListener;
    private ActivityBase activityBase;
    private View contentView;

    public EditDialog(ActivityBase activityBase, OnChoiceDialogClickListener onChoiceDialogClickListener) {
        super(activityBase, R.style.comment_dialog);
        this.onChoiceDialogClickListener = onChoiceDialogClickListener;

        this.activityBase = activityBase;
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        initWindowParams();
    }

    /**
     * 初始化window参数
     */
    private void initWindowParams() {
        Window window = getWindow();
        // Keeps the soft keyboard open whenever the dialog has focus, and resizes the window so
        // the buttons stay above the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams params = window.getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
    }

    private void initView() {
        try {

            contentView = LayoutInflater.from(activityBase).inflate(R.layout.frame_edit_dialog, null);
            // Fills the @BindView fields and wires the @OnClick methods below from contentView.
            // Any exception here or in the setup that follows is printed and swallowed, so
            // construction still completes.
            ButterKnife.bind(this, contentView);


            etContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Only the look changes: onTvConfirmClicked() does not check for empty text,
                    // so confirm still reaches the listener with an empty string.
                    if (TextUtils.isEmpty(s)) {
                        tvConfirm.setAlpha(0.3f);
                    } else {
                        tvConfirm.setAlpha(1f);
                    }
                }
            });
            // Set once directly because the field starts empty and the watcher fires only on later
            // changes. setContent() triggers the watcher, so non-empty content restores full
            // opacity.
            tvConfirm.setAlpha(0.3f);

            // Gives the field focus so the always-visible keyboard set in initWindowParams() types
            // into it.
            etContent.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_cancel)
    public void onTvCancelClicked() {
        if (onChoiceDialogClickListener != null) {
            // The listener's return value decides whether the dialog stays open: true keeps it
            // open (for example to reject the input), false dismisses it.
            if (!onChoiceDialogClickListener.onLeftClick(etContent.getText().toString())) {
                dismiss();
            }
        }
    }

    @OnClick(R.id.tv_confirm)
    public void onTvConfirmClicked() {
        if (onChoiceDialogClickListener != null) {
            if (!onChoiceDialogClickListener.onRightClick(etContent.getText().toString())) {
                dismiss();
            }
        }
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public EditText getEtContent() {
        return etContent;
    }

    public TextView getTvCancel() {
        return tvCancel;
    }

    public TextView getTvConfirm() {
        return tvConfirm;
    }

    /**
     * Overrides Dialog's setTitle to write into the layout's own title view, not the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        try {
            tvTitle.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContent(CharSequence content) {

        try {
            etContent.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The hint shows only while the field is empty, matching the dimmed confirm state.
     */
    public void setContentHint(CharSequence content) {

        try {
            etContent.setHint(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
