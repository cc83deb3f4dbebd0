/*
 * Shows a short message in a dialog that the user cannot close and that closes itself two seconds
 * later. The constructor inflates and wires the layout once and hides the titled variant. onCreate
 * only attaches that view. ShowTiShi fills in the text, shows the dialog and posts a delayed
 * message. handlerTiShi turns that message into a dismiss. Each call removes any pending message
 * first, so the countdown restarts from the latest call.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;

public class FrameToastDialog extends Dialog {
    private View contentView;
    private TextView txt_tishi, txt_tishi2, txt_tishi_tit;
    private ActivityBase activity;

    public RelativeLayout layout_rel_tishi, layout_rel_tishi_with_title;
    /**
     * 提示上
     */
    public FrameToastDialog(ActivityBase activity) {
        super(activity, R.style.progress_dialog);
        this.activity = activity;
        // Outside taps and the back key are both disabled, so the timed message in handlerTiShi is
        // what closes the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
    }

    private void initView() {
        try {
            // Inflated in the constructor rather than in onCreate, so ShowTiShi can fill the views
            // before show() first triggers onCreate.
            contentView = getLayoutInflater().inflate(R.layout.frametishi, null);
            txt_tishi = (TextView) contentView.findViewById(R.id.txt_tishi);
            layout_rel_tishi = (RelativeLayout) contentView.findViewById(R.id.layout_rel_tishi);
            layout_rel_tishi_with_title = (RelativeLayout) contentView.findViewById(R.id.layout_rel_tishi_with_title);

            txt_tishi_tit = (TextView) contentView.findViewById(R.id.txt_tishi_tit);
            txt_tishi2 = (TextView) contentView.findViewById(R.id.txt_tishi2);

            //底部内边距70dp
            layout_rel_tishi.setPadding(0,0,0, DensityUtil.dip2px(activity,70f));
            // Only the untitled message layout is used; the titled one stays hidden here and again
            // in ShowTiShi.
            layout_rel_tishi_with_title.setVisibility(View.GONE);
        } catch (Exception e) {
            // If inflation fails, the view fields stay null; the null checks in ShowTiShi and the
            // handler depend on that.
            e.printStackTrace();
        }
    }

    /**
     * Handles only what == 1, the message ShowTiShi posts; any other message is ignored.
     */
    private Handler handlerTiShi = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1) {
                    if (layout_rel_tishi != null) {
                        layout_rel_tishi.setVisibility(View.GONE);
                    }
                    // Dismisses after hiding the message layout, so the next ShowTiShi must make
                    // it visible again, which it does.
                    dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public void ShowTiShi(String StrTishi) {
        try {

            if (txt_tishi != null) {
                CommClass.hindInput(true, activity, txt_tishi);
            }
            if (layout_rel_tishi_with_title != null) {
                layout_rel_tishi_with_title.setVisibility(View.GONE);
            }

            if (txt_tishi != null) {
                txt_tishi.setVisibility(View.VISIBLE);
                txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector);
                txt_tishi.setText(StrTishi);
            }
            if (layout_rel_tishi_with_title != null) {
                layout_rel_tishi_with_title.setVisibility(View.GONE);
            }
            // Shown unconditionally because the handler set it to GONE on the previous dismissal.
            layout_rel_tishi.setVisibility(View.VISIBLE);
            // Removing the pending message before posting a new one makes the 2000 ms count from
            // the latest call. For example, calls at 0 ms and 1500 ms dismiss at 3500 ms, not at
            // 2000 ms.
            handlerTiShi.removeMessages(1);
            handlerTiShi.sendEmptyMessageDelayed(1, 2000);
            // The first show() runs onCreate, which attaches the already filled content view.
            show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
