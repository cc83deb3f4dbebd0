/*
 * Shows an update prompt with a title, subtitle, release notes and version number, and reports the
 * user's choices to an optional OnClickDealListener. Views are inflated and wired once in the
 * constructor from the values passed in, so later changes to those fields do not reach the screen.
 * The forced flag changes every exit path. It hides the no-alert option, keeps the dialog open
 * after the upgrade button is tapped, and makes the close button and back key finish all
 * activities through MyActivityManager.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.util.MyActivityManager;

/**
 * [检测更新弹窗]
 */
public class UpgradeDialog extends Dialog {

    View view;
    String updateTitle = "";
    String updateMsg = "";
    String updateVersionNo = "";
    String updateSubTitle = "";
    /**
     * Read by initView and by the click and key handlers; set only in the constructor.
     */
    private boolean isForcedToUpgrade = false; //是否强制更新 true 无法取消关闭

    OnClickDealListener listener;
    public void setOnClickDealListener(OnClickDealListener listener){
        this.listener = listener;
    }
    public UpgradeDialog(Context context, String updateTitle, String updateMsg,
                         String updateSubTitle, String updateVersionNo, boolean isForcedToUpgrade){
        super(context, R.style.dialog);
        this.updateMsg = updateMsg;
        this.updateTitle = updateTitle;
        this.updateSubTitle = updateSubTitle;
        this.updateVersionNo = updateVersionNo;
        this.isForcedToUpgrade = isForcedToUpgrade;
        // Must run after the fields above are assigned, because it copies them into the views and
        // reads isForcedToUpgrade when wiring the buttons.
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(attributes);
    }

    private void initView(){
        // Any exception during inflation or wiring is printed and swallowed, leaving the dialog
        // with whatever was set up before it.
        try {
            view = this.getLayoutInflater().inflate(R.layout.frame_upgrade, null);
            TextView txtTitle = (TextView)view.findViewById(R.id.txtTitle);
            TextView txtVersionNo = (TextView)view.findViewById(R.id.txtVersionNo);
            TextView txtSubTitle = (TextView)view.findViewById(R.id.txtSubTitle);
            TextView txtContent = (TextView)view.findViewById(R.id.txtContent);
            Button btnImmediateUpgrade = (Button)view.findViewById(R.id.btnImmediateUpgrade);
            TextView txtNoAlertAgain = (TextView)view.findViewById(R.id.txtNoAlertAgain);
            // In forced mode the user cannot opt out, so that option is removed from the layout
            // entirely.
            if(isForcedToUpgrade){
                txtNoAlertAgain.setVisibility(View.GONE);
            }
            ImageView imgClose = (ImageView)view.findViewById(R.id.imgClose);

            txtTitle.setText(updateTitle);
            txtSubTitle.setText(updateSubTitle);
            txtContent.setText(updateMsg);
            // Example: a version of "2.1.0" shows the fixed label, a space, then "2.1.0".
            txtVersionNo.setText("立即更新升级 "+updateVersionNo);

            btnImmediateUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In normal mode the listener gets the upgrade call followed by a close call,
                    // and then the dialog dismisses; in forced mode it gets only the upgrade call
                    // and the dialog stays visible.
                    if(listener!=null){
                        listener.dealClickImmediateUpgrade();
                        if(!isForcedToUpgrade){
                            listener.dealClickClose();
                        }
                    }
                    if (!isForcedToUpgrade) {
                        dismiss();
                    }
                }
            });
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forced mode gives no way to keep using the app without upgrading, so closing
                    // ends every tracked activity instead of just the dialog.
                    if(isForcedToUpgrade) {
                        MyActivityManager.getInstance().finishAllActivity();
                    }else {
                        if (listener != null) {
                            listener.dealClickClose();
                        }
                        cancel();
                    }
                }
            });
            txtNoAlertAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        listener.dealClickNoAlert();
                    }
                    // Cancels the dialog in both modes, although the button is hidden in forced
                    // mode; dealClickClose is not sent on this path.
                    cancel();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Callbacks are optional; each handler checks the listener for null before calling it.
     */
    public interface OnClickDealListener{
        //立即更新升级
        void dealClickImmediateUpgrade();
        //不再提示更新
        void dealClickNoAlert();
        //取消
        void dealClickClose();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the close button: forced mode finishes all activities; otherwise it calls
        // dealClickClose and then cancel. Both branches consume the key, so super never receives
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isForcedToUpgrade) {
                MyActivityManager.getInstance().finishAllActivity();
                return true;
            }
            if (listener != null) {
                listener.dealClickClose();
            }
            cancel();
            return true;
        }
        // Every key other than back keeps Dialog's default handling.
        return super.onKeyDown(keyCode, event);
    }
}
