/*
 * Shows a full-screen payment-password dialog that the user cannot cancel and that uses its own
 * on-screen keyboard. The constructor inflates the layout and wires the close button, the
 * forgot-password link and the finish listener. onCreate attaches the view and stretches the
 * window. showPasswordDialog fills in the title, amount and description, clears the field, shows
 * the dialog and then builds a new CustomKeyboard for the password field. The system keyboard is
 * suppressed while that keyboard is in use. A completed entry is reported through the
 * PasswordInputView.OnFinishListener.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.EditorPayPasswordActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.DensityUtil;

import java.lang.reflect.Method;

public class InputPasswordDialog extends Dialog {
    private View contentView;
    private ActivityBase activity;
    private TextView tvAmount, tvTitle, tvDescription1, tvDescription2, tvFindpwd, tvAmountText;
    private ImageView ivDecIcon, ivClosePwd;
    private PasswordInputView etPassword;
    private RelativeLayout relPaypassword, rlKeyboardPwd, rlClosePwd, rlTitle, rlAmount, relDescription1;
    private LinearLayout llContent;
    private MyKeyboardView keyboardViewPwd;
    /**
     * Set to "0" in both constructors and not changed elsewhere in this class;
     * setResourceByIsNightMode reads it.
     */
    private String IsNightMode = "0";

    private View divider1, divider2, divider3;

    private CustomKeyboard mCustomKeyboardPwd;

    /**
     * 输入密码弹框
     */
    public InputPasswordDialog(ActivityBase activity) {
        super(activity, R.style.progress_dialog);
        this.activity = activity;
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        IsNightMode = "0";
        initView();
    }

    /**
     * 输入密码弹框
     *
     * @param onFinishListener 监听回调
     */
    public InputPasswordDialog(ActivityBase activity, PasswordInputView.OnFinishListener onFinishListener) {
        super(activity, R.style.progress_dialog);
        this.activity = activity;
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        IsNightMode = "0";
        // Assigned before initView so that initView can pass it to etPassword. The field
        // initializer "= null" runs before the constructor body, so it does not overwrite this
        // value.
        this.onFinishListener = onFinishListener;
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Window attributes are applied after setContentView, once the dialog window holds its
        // content.
        initWindowParams();
    }

    private void initWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Both dimensions use MATCH_PARENT, so the dialog covers the whole screen and the layout
        // positions the panel and keyboard itself.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
    }

    /**
     * 支付密码框回调
     */
    private PasswordInputView.OnFinishListener onFinishListener = null;

    /**
     * Works before or after initView. The listener is stored, and it is also forwarded at once if
     * the password view already exists.
     */
    public void setOnFinishListener(PasswordInputView.OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
        if (etPassword != null) {
            etPassword.setOnFinishListener(onFinishListener);
        }
    }


    private void initView() {
        try {
            contentView = getLayoutInflater().inflate(R.layout.frame_input_password_dialog, null);

            relPaypassword = (RelativeLayout) contentView.findViewById(R.id.rel_paypassword);
            llContent = (LinearLayout) contentView.findViewById(R.id.ll_content);
            rlTitle = (RelativeLayout) contentView.findViewById(R.id.rl_title);
            rlClosePwd = (RelativeLayout) contentView.findViewById(R.id.rl_close_pwd);
            ivClosePwd = (ImageView) contentView.findViewById(R.id.iv_close_pwd);
            tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
            divider1 = contentView.findViewById(R.id.divider1);

            tvAmountText = (TextView) contentView.findViewById(R.id.tv_amount_text);
            tvAmount = (TextView) contentView.findViewById(R.id.tv_amount);
            rlAmount = (RelativeLayout) contentView.findViewById(R.id.rl_amount);
            divider2 = contentView.findViewById(R.id.divider2);

            relDescription1 = (RelativeLayout) contentView.findViewById(R.id.rel_description1);
            ivDecIcon = (ImageView) contentView.findViewById(R.id.iv_dec_icon);
            tvDescription1 = (TextView) contentView.findViewById(R.id.tv_description_1);
            tvDescription2 = (TextView) contentView.findViewById(R.id.tv_description_2);
            divider3 = contentView.findViewById(R.id.divider3);

            etPassword = (PasswordInputView) contentView.findViewById(R.id.et_password);
            tvFindpwd = (TextView) contentView.findViewById(R.id.tv_findpwd);
            keyboardViewPwd = (MyKeyboardView) contentView.findViewById(R.id.pwdkeyboardview);
            rlKeyboardPwd = (RelativeLayout) contentView.findViewById(R.id.rl_pwdkeyboard);

            // The close area dismisses without calling the finish listener.
            rlClosePwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            //设置监听
            etPassword.setOnFinishListener(onFinishListener);

            //忘记密码
            tvFindpwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, EditorPayPasswordActivity.class);
                    activity.startActivity(intent);
                    // hide() is overridden to dismiss, so opening the password editor closes this
                    // dialog entirely.
                    hide();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示输入密码弹框并弹出键盘
     *
     * @param title 标题
     * @param amount 金额，为空时不显示
     * @param desc 描述
     * @param ico 描述图标，-1 表示不显示图标
     */
    public void showPasswordDialog(String title, String amount, String desc, int ico) {
        try {
            // A null or empty amount hides the whole amount row instead of showing a blank value.
            if (TextUtils.isEmpty(amount)) {
                rlAmount.setVisibility(View.GONE);
            } else {
                rlAmount.setVisibility(View.VISIBLE);
                tvAmount.setText(amount);
            }
            tvTitle.setText(title);

            // The value -1 means "no icon". The description then goes to the plain second text
            // view, the icon row is removed, and dividers 2 and 3 turn invisible but keep their
            // space. Any other value is used as the icon's background resource, and the icon row
            // is shown with both dividers.
            if (ico == -1) {
                tvDescription2.setText(desc);
                tvDescription2.setVisibility(View.VISIBLE);
                relDescription1.setVisibility(View.GONE);
                divider2.setVisibility(View.INVISIBLE);
                divider3.setVisibility(View.INVISIBLE);
            } else {
                ivDecIcon.setBackgroundResource(ico);
                tvDescription1.setText(desc);
                tvDescription2.setVisibility(View.GONE);
                relDescription1.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
                divider3.setVisibility(View.VISIBLE);
            }

            // Cleared on every show so that digits from an earlier attempt do not remain.
            etPassword.setText("");
            show();
            // The keyboard is attached after show(), once the dialog and its views are on screen.
            showCustomKeyboard(etPassword, CustomKeyboard.STYLE.VALIDATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPasswordDialog(String title, String amount, String desc) {
        try {
            // Passes -1 so that the description is shown without an icon.
            showPasswordDialog(title, amount, desc, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据是否是夜间模式，设置界面资源
     */
    private void setResourceByIsNightMode() {
        try {
            // "0" selects black text on the day background; any other value selects grey text on
            // the night background. The dividers use the same colour in both modes.
            if (IsNightMode.equals("0")) {
                llContent.setBackgroundResource(R.drawable.shape_pay_bg);
                tvTitle.setTextColor(Color.parseColor("#000000"));
                tvDescription2.setTextColor(Color.parseColor("#000000"));
                tvDescription1.setTextColor(Color.parseColor("#000000"));
                divider1.setBackgroundColor(Color.parseColor("#c7c7cc"));
                divider2.setBackgroundColor(Color.parseColor("#c7c7cc"));
                divider3.setBackgroundColor(Color.parseColor("#c7c7cc"));
            } else {
                llContent.setBackgroundResource(R.drawable.shape_pay_bg_1);
                tvTitle.setTextColor(Color.parseColor("#666666"));
                tvDescription2.setTextColor(Color.parseColor("#666666"));
                tvDescription1.setTextColor(Color.parseColor("#666666"));
                divider1.setBackgroundColor(Color.parseColor("#c7c7cc"));
                divider2.setBackgroundColor(Color.parseColor("#c7c7cc"));
                divider3.setBackgroundColor(Color.parseColor("#c7c7cc"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示自定义键盘  需要每次对类对象进行实例化
     *
     * @param title 输入框
     * @param style 键盘类型-数字号码键盘/密码键盘
     */
    private void showCustomKeyboard(EditText title, CustomKeyboard.STYLE style) {
        // On API level 10 and below, the field's input type is set to none so that no system
        // keyboard opens. Newer versions keep the input type, hide the activity's soft input and
        // call setShowSoftInputOnFocus(false) through reflection. If that call fails, the stack
        // trace is printed and the keyboard setup continues.
        if (Build.VERSION.SDK_INT <= 10) {
            title.setInputType(InputType.TYPE_NULL);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // 通过反射关闭获取焦点时弹出系统软键盘
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(title, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The NUMBERS style gets no padding, and every other style, including the VALIDATE style
        // used here, gets 5 dp on each side.
        if (style == CustomKeyboard.STYLE.NUMBERS) {
            rlKeyboardPwd.setPadding(0, 0, 0, 0);
        } else {
            int padding = DensityUtil.dip2px(getContext(), 5);
            rlKeyboardPwd.setPadding(padding, padding, padding, padding);
        }
        // 初始化自定义密码键盘
        mCustomKeyboardPwd = new CustomKeyboard(activity, keyboardViewPwd, style, title);
        //点击收起键盘
        mCustomKeyboardPwd.setOnHideClickListener(new CustomKeyboard.OnHideClickListener() {
            @Override
            public void onHideClick() {
                //把焦点移到标题上
                tvTitle.setFocusableInTouchMode(true);
                // Moving focus onto the title takes it away from the password field once the
                // keyboard is hidden.
                tvTitle.requestFocus();
                tvTitle.setFocusable(true);
            }
        });
        // 显示自定义软键盘
        mCustomKeyboardPwd.showKeyboard();
    }

    public void clearText() {
        // Empties the field without closing the dialog, so the user can try again after a wrong
        // password.
        etPassword.setText("");
    }


    /**
     * 消失弹框
     */
    @Override
    public void hide() {
        try {
            // hide() dismisses the dialog instead of only hiding it, so the back key, the
            // forgot-password link and external callers all close it fully.
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key dismisses the dialog, and the event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hide();
        }
        return super.onKeyDown(keyCode, event);
    }

}
