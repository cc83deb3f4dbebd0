/*
 * Asks the user to confirm that a payment finished or to cancel. The constructor inflates the
 * layout, wires the two buttons and applies day or night colours from the given mode string, so
 * the setters work before show; onCreate then attaches the view and makes the window fill the
 * screen. Cancel calls onCancel and dismisses. Finished disables itself and calls onFinished but
 * leaves the dialog open, so the caller decides when to dismiss or re-enable it through
 * getBtnPayfinished. Back goes to the custom back listener when one is set, otherwise it
 * dismisses.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener;
import com.obvetro.client.widget.api.OnPayFinishedConfirmListener;

public class PayFinishedConfirmDialog extends Dialog {
    private View contentView;
    private Button btnPayfinished;
    private Button btnPaycanle;
    private LinearLayout llContent;
    private View divider1;
    private TextView tvTitle, tvPayconfirmtext1,tvPayconfirmtext2;
    private OnPayFinishedConfirmListener onFinishedClickListener;
    private RelativeLayout relConfirm, rlTitle;
    private OnCustomizeDialogOnKeyBackListener onCustomizeDialogOnKeyBackListener;
    /**
     * The constructor argument replaces this default; "0" selects the day colours and any other
     * value the night ones.
     */
    private String IsNightMode="0";
    public PayFinishedConfirmDialog(ActivityBase context, String IsNightMode) {
        super(context, R.style.progress_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.IsNightMode = IsNightMode;
        initView();
        setResourceByIsNightMode();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        initWindowParams();
    }

    private void initWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
    }

    private void initView() {
        // Exceptions during inflation or lookup are only printed, which leaves later fields unset.
        try{
            contentView = getLayoutInflater().inflate(R.layout.frame_pay_finished_confirm, null);
            divider1 = contentView.findViewById(R.id.divider1);
            relConfirm = contentView.findViewById(R.id.rel_confirm);
            rlTitle = contentView.findViewById(R.id.rl_title);
            tvTitle = contentView.findViewById(R.id.tv_title);
            llContent = contentView.findViewById(R.id.ll_content);
            tvPayconfirmtext1 = contentView.findViewById(R.id.tv_payconfirmtext1);
            tvPayconfirmtext2 = contentView.findViewById(R.id.tv_payconfirmtext2);
            btnPayfinished = contentView.findViewById(R.id.btn_payfinished);
            btnPaycanle = contentView.findViewById(R.id.btn_paycanle);
            btnPaycanle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onFinishedClickListener != null) {
                        onFinishedClickListener.onCancel();
                    }
                    // Dismisses after onCancel, whether or not a listener is set.
                    dismiss();
                }
            });
            btnPayfinished.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled before the callback so repeated taps cannot fire onFinished again;
                    // nothing here re-enables it.
                    btnPayfinished.setEnabled(false);
                    if (onFinishedClickListener != null) {
                        onFinishedClickListener.onFinished();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Takes a String, so it overloads Dialog.setTitle(CharSequence); it sets the layout's title
     * view, not the window title.
     */
    public TextView setTitle(String txt){
        tvTitle.setText(txt);
        return tvTitle;
    }

    /**
     * Accepts a SpannableString, so callers can pass text with styled ranges.
     */
    public TextView setPayconfirmtext1(SpannableString  txt){
        tvPayconfirmtext1.setText(txt);
        return tvPayconfirmtext1;
    }

    public TextView setPayconfirmtext2(String  txt){
        tvPayconfirmtext2.setText(txt);
        return tvPayconfirmtext2;
    }

    public Button setBtnPaycanle(String  txt){
        btnPaycanle.setText(txt);
        return btnPaycanle;
    }


    public Button setBtnPayfinished(String  txt){
        btnPayfinished.setText(txt);
        return btnPayfinished;
    }

    public Button getBtnPayfinished() {
        return btnPayfinished;
    }

    public void setFinishedClickListener(OnPayFinishedConfirmListener finishedClickListener) {
        this.onFinishedClickListener = finishedClickListener;
    }

    private void setResourceByIsNightMode() {
        try{
            // Both branches use the same overlay and text colours; they differ only in the content
            // background, the divider colour and the title colour, which is transparent in night
            // mode. A null mode throws here, is caught below, and leaves the layout's default
            // colours.
            if (IsNightMode.equals("0")) {
                relConfirm.setBackgroundColor(Color.parseColor("#50000000"));
                llContent.setBackgroundResource(R.drawable.shape_pay_bg);
                tvTitle.setTextColor(Color.BLACK);
                divider1.setBackgroundColor(Color.parseColor("#C7C7CC"));
                tvPayconfirmtext1.setTextColor(Color.BLACK);
                tvPayconfirmtext1.setTextColor(Color.BLACK);
                btnPaycanle.setTextColor(Color.BLACK);
                btnPayfinished.setTextColor(Color.WHITE);
            } else {
                relConfirm.setBackgroundColor(Color.parseColor("#50000000"));
                llContent.setBackgroundResource(R.drawable.shape_pay_bg_1);
                tvTitle.setTextColor(Color.TRANSPARENT);
                divider1.setBackgroundColor(Color.parseColor("#464648"));
                tvPayconfirmtext1.setTextColor(Color.BLACK);
                tvPayconfirmtext1.setTextColor(Color.BLACK);
                btnPaycanle.setTextColor(Color.BLACK);
                btnPayfinished.setTextColor(Color.WHITE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void setOnCustomizeDialogOnKeyBackListener(OnCustomizeDialogOnKeyBackListener onCustomizeDialogOnKeyBackListener) {
        this.onCustomizeDialogOnKeyBackListener = onCustomizeDialogOnKeyBackListener;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event ) {

        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if (onCustomizeDialogOnKeyBackListener != null) {
                // The custom listener fully replaces the default dismiss, so it must close the
                // dialog itself if that is wanted.
                onCustomizeDialogOnKeyBackListener.onKeyBackDeal();
            } else {
                dismiss();
            }
        }
        // super still runs for back, but because the dialog is not cancelable it does not close
        // the dialog a second time.
        return super.onKeyDown(keyCode, event);
    }
}
