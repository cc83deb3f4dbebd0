/*
 * Dialog asking the user to confirm downloading a document that costs contribution points. It
 * shows the file size, the required points and the user's balance. When the balance is short it
 * disables the download button, and it shows a mobile-data warning on non-WIFI connections. The
 * constructor builds the views with initView() and then fills their text with init(); onCreate()
 * attaches the view and stretches the window. Download calls the caller's listener and then
 * dismisses; cancel and close only dismiss; the contribution row opens BrowserActivity and leaves
 * the dialog open.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.TextColorSpan;

public class DownloadDocumentDialog extends Dialog {
    private View contentView;
    private ActivityBase activityBase;
    private TextView tvSize;
    private TextView tvValue;
    private TextView tvContribution;
    private Button btnDownload;
    private Button btnClose;
    private LinearLayout layoutTohelp;

    private TextView tvTip;
    private Button btnCancel;

    /**
     * value is the points the document requires and contribution is the user's balance; init()
     * compares the two to enable or disable download.
     */
    private int value;
    private int contribution;
    private double size;

    /**
     * May be null; the download button then only dismisses the dialog.
     */
    private View.OnClickListener onBtnDownloadClickListener;

    private void initView() {
        // Inflated with no parent so the view can be built in the constructor and attached later
        // in onCreate().
        contentView = LayoutInflater.from(activityBase).inflate(R.layout.dialog_download_document, null);
        btnClose = contentView.findViewById(R.id.btn_close);
        tvSize = contentView.findViewById(R.id.tv_size);
        tvValue = contentView.findViewById(R.id.tv_value);
        tvContribution = contentView.findViewById(R.id.tvContribution);
        layoutTohelp = contentView.findViewById(R.id.layout_tohelp);
        tvTip = contentView.findViewById(R.id.tv_tip);

        btnDownload = contentView.findViewById(R.id.btn_download);
        btnCancel = contentView.findViewById(R.id.btn_cancel);

        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        btnCancel.setOnClickListener(dismissListener);
        btnClose.setOnClickListener(dismissListener);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss(), so it still sees the dialog as
                // showing.
                if (onBtnDownloadClickListener != null) {
                    onBtnDownloadClickListener.onClick(v);
                }
                dismiss();
            }
        });

        layoutTohelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activityBase, BrowserActivity.class);
                // The frompage extra tells BrowserActivity which page was requested; the dialog is
                // not dismissed, so it remains when the user returns.
                intent.putExtra("frompage", "contribution");
                activityBase.startActivity(intent);
            }
        });

        // Called last because it needs tvTip to have been found above.
        checkNetwork();
    }

    /**
     * Public so callers can refresh the warning after connectivity changes. The tip shows only
     * when a connection exists and its type is not "WIFI". With no connection at all, the tip is
     * INVISIBLE, which keeps its space in the layout.
     */
    public void checkNetwork() {
        if (!NetworkManager.getActiveConnectionInfo().equals("WIFI") && NetworkManager.isConnection()) {
            tvTip.setVisibility(View.VISIBLE);
        } else {
            tvTip.setVisibility(View.INVISIBLE);
        }
    }

    public DownloadDocumentDialog(ActivityBase activityBase, double size, int contribution, int value, View.OnClickListener onBtnDownloadClickListener) {
        super(activityBase, R.style.comment_dialog_choice);
        this.activityBase = activityBase;
        this.size = size;
        this.contribution = contribution;
        this.value = value;
        this.onBtnDownloadClickListener = onBtnDownloadClickListener;
        // initView() must come first, because init() writes into the views it finds.
        initView();
        init();
    }

    private void init() {
        tvSize.setText("文档大小：" + FileUtil.formatFileSize1(size));
        tvValue.setText("文档需支付贡献值：");
        tvValue.append(TextColorSpan.getTextSpan("" + value, 0xFF11D16D, null));

        String contributionStr = "" + contribution;
        int color = 0xFF11D16D;

        // Worked example: contribution 3 and value 5 give the text "3(贡献值不足)" in red and a
        // disabled download button. Equal values (5 and 5) keep it green and enabled.
        if (contribution < value) {
            contributionStr += "(贡献值不足)";
            color = 0xFFD0011B;
            btnDownload.setEnabled(false);
        }
        tvContribution.setText("您拥有的贡献值：");
        tvContribution.append(TextColorSpan.getTextSpan(contributionStr, color, null));

        // The warning text is always set here; whether it is seen depends only on checkNetwork().
        tvTip.setText("当前为移动网络，大约消耗" + FileUtil.formatFileSize1(size) + "流量");
    }

    /**
     * 初始化window参数
     */
    private void initWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Both dimensions are set to MATCH_PARENT, so the window fills the screen and the layout
        // positions the visible card inside it.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contentView is always built in the constructor, so it exists by the time the dialog is
        // first created.
        setContentView(contentView);
        initWindowParams();
    }
}
