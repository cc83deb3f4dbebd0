/*
 * Non-cancellable status dialog that shows a message with either a spinner or an icon. The views
 * are inflated in the constructor, so the show methods can fill them before the dialog is first
 * created; onCreate only installs the prepared view. Every public show overload funnels into
 * ShowLoadingTiShi. The delayed variants schedule hide, which closes the dialog through dismiss.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

public class ShowLoadingTiShiDialog extends Dialog {

    private TextView tvPayTishi;
    private ImageView ivIcon;
    private ProgressBar progressBar;
    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);

    }

    /**
     * Back presses and outside touches cannot close it, so callers must end it through hide or a
     * delayed show.
     */
    public ShowLoadingTiShiDialog(ActivityBase activity) {
        super(activity, R.style.progress_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    private void initView() {
        try {
            contentView = getLayoutInflater().inflate(R.layout.frame_loading_tishi, null);
            tvPayTishi = (TextView) contentView.findViewById(R.id.tv_paytishi);
            ivIcon = contentView.findViewById(R.id.icon);
            progressBar = (ProgressBar) contentView.findViewById(R.id.progressbarpay);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An icon of -1 stands for the default error drawable. For example, showTiShiDialog(text,
     * false) reaches here with -1 and shows ic_senderror, while a spinner request ignores icon
     * entirely.
     */
    private void ShowLoadingTiShi(String tiShiStr, boolean isProgressBar, int icon) {
        try {
            tvPayTishi.setText(tiShiStr);
            if (isProgressBar) {
                ivIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                if (icon == -1) {
                    icon = R.drawable.ic_senderror;
                }
                // The icon is applied as the view's background, not as its image source.
                ivIcon.setBackgroundResource(icon);
                ivIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            this.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示加载对话框
     */
    public void showTiShiDialog(String tiShiStr) {
        try {
            ShowLoadingTiShi(tiShiStr, true, -1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示错误对话框
     */
    public void showTiShiDialog(String tiShiStr, int icon) {
        try {
            ShowLoadingTiShi(tiShiStr, false, icon);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passing false gives the default error icon, and passing true gives the spinner.
     */
    public void showTiShiDialog(String tiShiStr, boolean isProgressBar) {
        try {
            ShowLoadingTiShi(tiShiStr, isProgressBar, -1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 显示加载对话框，延时后关闭
    public void showTiShiDialogDelayed(String tiShiStr, int delay) {
        try {
            showTiShiDialog(tiShiStr);
            // delay is in milliseconds. The close task is posted on the text view, so it runs on
            // that view's UI thread after the dialog is shown.
            tvPayTishi.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, delay);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 显示错误对话框
    public void showTiShiDialogDelayed(String tiShiStr, int icon, int delay) {
        try {
            showTiShiDialog(tiShiStr, icon);
            tvPayTishi.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, delay);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 隐藏加载框
    @Override
    public void hide() {
        try {
            dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
