/*
 * Shows a full-window system notice that the user cannot cancel, with a title, a body line, an
 * optional link line and a confirm button. The view tree is inflated and wired in the constructor,
 * so the setters work before show(); onCreate only attaches the views and sizes the window.
 * showNoticeNotifyDialog fills everything in and shows the dialog. The link stored in link is read
 * later, when the link line is tapped, and the confirm button notifies the optional
 * OnGotItListener before dismissing.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.base.ActivityBase;

public class SysNoticeDialog extends Dialog {

    private ActivityBase activityBase;
    View view;
    private LinearLayout lineContent;
    private TextView tvTitle;
    private View divider1;
    private TextView tvCnt1;
    private TextView tvCnt2;
    private Button btnGotIt;

    /**
     * Target URL for the link line; when it is empty, tapping that line does nothing.
     */
    private String link;
    private OnGotItListener onGotItListener;


    public SysNoticeDialog(ActivityBase activityBase) {
        super(activityBase, R.style.progress_dialog);
        this.activityBase = activityBase;
        // These settings, together with onKeyDown returning false, keep outside taps and the back
        // key from closing the dialog, so the confirm button is the user's way to close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Match-parent width and height make the window fill the screen, so any smaller card comes
        // from the layout inflated in initView.
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(attributes);

    }

    /**
     * Returns false without calling super, so Dialog's default key handling, including back-key
     * tracking, is skipped for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    private void initView() {
        view = getLayoutInflater().inflate(R.layout.layout_dialog_tip_sysnotice, null);
        lineContent = view.findViewById(R.id.line_content);
        tvTitle = view.findViewById(R.id.tv_title);
        divider1 = view.findViewById(R.id.divider1);
        tvCnt1 = view.findViewById(R.id.tv_cnt1);
        tvCnt2 = view.findViewById(R.id.tv_cnt2);
        btnGotIt = view.findViewById(R.id.btn_got_it);

        tvCnt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the browser screen only when a link was given; the page receives
                    // "frompage" and the link as the "url" extra, and any failure to start it is
                    // printed rather than thrown.
                    if(!TextUtils.isEmpty(link)) {
                        Intent intent = new Intent();
                        intent.putExtra("frompage", "mylibrarysysnotice");
                        intent.putExtra("url", link);
                        intent.setClass(activityBase, BrowserActivity.class);
                        activityBase.startActivity(intent);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        btnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss(), so the dialog is still showing when it is
                // called; with no listener, the button just closes the dialog.
                if(onGotItListener != null){
                    onGotItListener.onGotIt();
                }
                dismiss();
            }
        });
    }

    @Override
    public void dismiss(){
        super.dismiss();
    }

    /**
     * Setters return the updated view so callers can chain styling, as showNoticeNotifyDialog does
     * with setTextColor.
     */
    public TextView setTvCnt1(String str) {
        tvCnt1.setText(str);
        return tvCnt1;
    }

    public TextView getTvCnt2(){
        return tvCnt2;
    }

    public TextView setTvTitle(String str) {
        tvTitle.setText(str);
        return tvTitle;
    }

    public Button setBtnGotItText(String str) {
        btnGotIt.setText(str);
        return btnGotIt;
    }

    /**
     * @param c2    跳转是否有新公告的链接
     * @param btnText   有新公告时，btn的文案
     */
    public static SysNoticeDialog showNoticeNotifyDialog(ActivityBase activityBase, String title, String c1, String c2, String btnText, int color){
        SysNoticeDialog dialog = new SysNoticeDialog(activityBase);
        // c2 only becomes the tap target; the link line's text is whatever the layout sets or a
        // caller sets through getTvCnt2().
        dialog.link = c2;
        dialog.setTvTitle(title);
        dialog.setTvCnt1(c1);
        dialog.setBtnGotItText(btnText).setTextColor(color);
        // Example: a null or "" c2 hides the link line; any non-empty URL shows it.
        if(TextUtils.isEmpty(c2)){
            dialog.getTvCnt2().setVisibility(View.GONE);
        }else{
            dialog.getTvCnt2().setVisibility(View.VISIBLE);
        }
        // The dialog is already showing when it is returned, so setOnGotItListener must be called
        // before the user taps the button for it to take effect.
        dialog.show();
        return dialog;
    }

    public void setOnGotItListener(OnGotItListener onGotItListener) {
        this.onGotItListener = onGotItListener;
    }

    public interface OnGotItListener{
        void onGotIt();
    }
}
