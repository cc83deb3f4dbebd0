/*
 * Wraps a ValidateCodeView in a full-window dialog, which the user cannot cancel, for entering a
 * verification code. The constructor inflates the layout and hands the view its activity and start
 * arguments. It also installs a default fallback that opens MobilenotReceiveValidCodedActivity
 * when the user has not received a code. Every close path goes through dismiss(), which stops the
 * view's timer first, and showTishi overlays a temporary message on the same layout.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.MobilenotReceiveValidCodedActivity;
import com.obvetro.client.activity.base.ActivityBase;

/**
 * 验证码dialog
 */
public class ValidateCodeDialog extends Dialog {
    private ValidateCodeView validateCodeView;
    private RelativeLayout rlValidateClose;
    private View contentView;
    private boolean startTime;
    private String text;
    private String resendmsgurl;
    private ActivityBase activityBase;


    public ValidateCodeDialog(ActivityBase activityBase, String text, boolean startTime, String resendmsgurl) {
        super(activityBase, R.style.comment_dialog);
        this.activityBase = activityBase;
        this.text = text;
        this.startTime = startTime;
        this.resendmsgurl = resendmsgurl;
        // Back and outside taps cannot close the dialog; the close area and the fallback both call
        // dismiss().
        setCancelable(false);
        contentView = LayoutInflater.from(activityBase).inflate(R.layout.dialog_validate_code, null);
        validateCodeView = (ValidateCodeView) contentView.findViewById(R.id.line_payvalidatecode);
        rlValidateClose = contentView.findViewById(R.id.rl_validate_close);

        rlValidateClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        validateCodeView.setActivity(activityBase);
        // setActivity is called before show so the view has its activity when it starts; text,
        // startTime and resendmsgurl pass through unchanged.
        validateCodeView.show(text, startTime, resendmsgurl);
        // Default fallback: opens the no-code help screen, then closes this dialog so its timer
        // stops.
        validateCodeView.setOnNoValidateCodeListener(() -> {
            Intent intent = new Intent();
            intent.setClass(getContext(), MobilenotReceiveValidCodedActivity.class);
            activityBase.startActivity(intent);
            dismiss();
        });
        // These fields are declared further down but assigned here, so showTishi works as soon as
        // the constructor returns.
        layoutRelTishi = (RelativeLayout) contentView.findViewById(R.id.layout_rel_tishi);
        txtTishi = (TextView) contentView.findViewById(R.id.txt_tishi);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        initWindowParams();
    }

    public void setOnValidateCodeFinishListener(ValidateCodeView.OnValidateCodeFinishListener onValidateCodeFinishListener) {
        validateCodeView.setOnValidateCodeFinishListener(onValidateCodeFinishListener);
    }

    /**
     * Hands the view another listener after the constructor's default one; whether that default
     * still runs depends on the view.
     */
    public void setOnNoValidateCodeListener(ValidateCodeView.OnNoValidateCodeListener onNoValidateCodeListener) {
        validateCodeView.setOnNoValidateCodeListener(onNoValidateCodeListener);
    }

    private void initWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(attributes);
    }

    /**
     * The timer is stopped before the window goes away, for every caller of dismiss().
     */
    @Override
    public void dismiss() {
        validateCodeView.destroyTimer();
        super.dismiss();
    }

    public void clearText() {
        validateCodeView.clearText();
    }

    private RelativeLayout layoutRelTishi;//提示信息
    private TextView txtTishi;//提示信息文本

    public void showTishi(String str, int durTime) {
        layoutRelTishi.setVisibility(View.VISIBLE);
        txtTishi.setVisibility(View.VISIBLE);
        txtTishi.setText(str);
        // Only the container is hidden after durTime milliseconds, and txtTishi stays VISIBLE
        // inside it. Each call posts its own hide: showing a message for 3000 ms and then another
        // one 2000 ms later hides the second after just 1000 ms.
        txtTishi.postDelayed(() -> layoutRelTishi.setVisibility(View.GONE), durTime);
    }

}
