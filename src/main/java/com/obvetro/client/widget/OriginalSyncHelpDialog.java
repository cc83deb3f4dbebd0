/*
 * Shows a full-screen help dialog with a title, four text lines and a close icon, coloured for day
 * or night from the owning activity's IsNightMode flag. onCreate inflates and binds the views with
 * ButterKnife, sizes the window, sets its animation and then applies the colours. The colouring
 * must come after binding because it writes to the bound views. Tapping the close icon dismisses
 * the dialog.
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

public class OriginalSyncHelpDialog extends Dialog {

    private ActivityBase activityBase;

    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.text2)
    TextView text2;
    @BindView(R.id.text3)
    TextView text3;
    @BindView(R.id.text4)
    TextView text4;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.line1)
    View line1;


    public OriginalSyncHelpDialog(ActivityBase activityBase) {
        super(activityBase, R.style.comment_dialog);
        this.activityBase = activityBase;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_orginal_sync_help, null);
        setContentView(view);
        ButterKnife.bind(this, view);

        initWindowParams();
        // Called after ButterKnife.bind, since every view it changes comes from the binding.
        setResourceByIsNightMode();
    }

    private void initWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Sets the enter and exit animations from a style resource on this dialog's window.
        window.setWindowAnimations(R.style.pop_dialog_animation);
    }


    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        dismiss();
    }

    private void setResourceByIsNightMode() {
        // Only the exact string "0" selects the light palette; any other value gets the dark one,
        // and a null flag would throw here.
        if (activityBase.IsNightMode.equals("0")) {
            rootView.setBackgroundColor(activityBase.getResources().getColor(R.color.white));
            line1.setBackgroundResource(R.color.line);

            title.setTextColor(activityBase.getResources().getColor(R.color.black));
            text1.setTextColor(activityBase.getResources().getColor(R.color.text_black_494F5A));
            text2.setTextColor(activityBase.getResources().getColor(R.color.text_black_494F5A));
            text3.setTextColor(activityBase.getResources().getColor(R.color.text_black_494F5A));
            text4.setTextColor(activityBase.getResources().getColor(R.color.text_black_494F5A));

            ivClose.setImageResource(R.drawable.icon_help_dialog_close_0);

        } else{
            // The dark background is a literal ARGB value, while the other colours come from
            // resources.
            rootView.setBackgroundColor(0xff1E1E21);
            line1.setBackgroundResource(R.color.bg_gray_45464F);

            title.setTextColor(activityBase.getResources().getColor(R.color.text_gray_6F747B));
            text1.setTextColor(activityBase.getResources().getColor(R.color.text_gray_6F747B));
            text2.setTextColor(activityBase.getResources().getColor(R.color.text_gray_6F747B));
            text3.setTextColor(activityBase.getResources().getColor(R.color.text_gray_6F747B));
            text4.setTextColor(activityBase.getResources().getColor(R.color.text_gray_6F747B));

            ivClose.setImageResource(R.drawable.icon_help_dialog_close_1);

        }
    }


}
