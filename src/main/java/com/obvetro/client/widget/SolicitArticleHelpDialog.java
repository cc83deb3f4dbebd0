/*
 * Full-screen help dialog with a title and three text blocks, closed by its close icon. onCreate
 * inflates and binds the layout, sets the window size and animation, then colours every bound view
 * for day or night display. The choice between day and night follows the host activity's
 * IsNightMode.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

public class SolicitArticleHelpDialog extends Dialog{

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.text2)
    TextView text2;
    @BindView(R.id.text3)
    TextView text3;
    @BindView(R.id.root_view)
    RelativeLayout rootView;

    private ActivityBase activityBase;

    public SolicitArticleHelpDialog(ActivityBase activityBase) {
        super(activityBase, R.style.comment_dialog);
        this.activityBase = activityBase;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(getContext(), R.layout.dialog_solicit_artcle_help, null);
        setContentView(inflate);
        ButterKnife.bind(this, inflate);

        // Both steps use the window or the bound views, so they must come after setContentView and
        // ButterKnife.bind.
        initWindowParams();
        setResourceByIsNightMode();
    }

    private void initWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // The pop_dialog_animation style supplies the window's enter and exit animations.
        window.setWindowAnimations(R.style.pop_dialog_animation);
    }

    /**
     * Only the close icon is wired to a click handler, and it simply dismisses the dialog.
     */
    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        this.dismiss();
    }

    /**
     * Only the exact string "0" selects the light palette; any other value gets the dark palette.
     * In the dark palette the background is a literal ARGB colour, while every other colour comes
     * from resources.
     */
    private void setResourceByIsNightMode() {
        if (activityBase.IsNightMode.equals("0")) {
            rootView.setBackgroundColor(activityBase.getResources().getColor(R.color.white));
            line1.setBackgroundResource(R.color.line);
            title.setTextColor(activityBase.getResources().getColor(R.color.black));
            text1.setTextColor(activityBase.getResources().getColor(R.color.text_black_494F5A));
            text2.setTextColor(activityBase.getResources().getColor(R.color.text_black_494F5A));
            text3.setTextColor(activityBase.getResources().getColor(R.color.text_black_494F5A));
            ivClose.setImageResource(R.drawable.icon_help_dialog_close_0);

        } else {
            rootView.setBackgroundColor(0xff1E1E21);
            line1.setBackgroundResource(R.color.bg_gray_45464F);
            title.setTextColor(activityBase.getResources().getColor(R.color.text_gray_6F747B));
            text1.setTextColor(activityBase.getResources().getColor(R.color.text_gray_6F747B));
            text2.setTextColor(activityBase.getResources().getColor(R.color.text_gray_6F747B));
            text3.setTextColor(activityBase.getResources().getColor(R.color.text_gray_6F747B));
            ivClose.setImageResource(R.drawable.icon_help_dialog_close_1);

        }
    }
}
