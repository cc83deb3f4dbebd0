/*
 * Modal status dialog that shows a message and an icon for one of four states: loading (spinning
 * icon plus a loading label), fail, success or warning. The constructor inflates and fills the
 * layout, so the setters work before show; onCreate only installs the layout as the content view.
 * Each setter stores its input and calls updateState, which uses currentState and the contents
 * array to pick text, icon and animation. When the owning activity is destroyed, a lifecycle
 * observer cancels pending delayed dismissals and dismisses the dialog.
 */
package com.obvetro.client.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.obvetro.client.R;

public class MyProgressDialog extends Dialog {
    private TextView contentTv;
    private ImageView ivStatus;
    private TextView tvLoading;
    private RelativeLayout layout_rel_loadingdialog;

    Animation rotateAnimation;

    public enum STATE {
        loading, fail, success, warning
    }
    private STATE currentState = STATE.loading;
    /**
     * Messages indexed in STATE order (loading, fail, success, warning); updateState reads them by
     * these positions.
     */
    private String[] contents = new String[]{"加载中", "加载失败", "加载成功", "加载中！"};
    private View contentView;
    /**
     * Runs delayed dismissals on the main thread; its queue is cleared when the activity is
     * destroyed, so no posted job runs after that.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Activity activity;

    public MyProgressDialog(Activity activity) {
        super(activity, R.style.progress_dialog);
        this.activity = activity;
        // Only a ComponentActivity offers a lifecycle to observe; other activities get no
        // automatic dismissal on destroy.
        if (activity instanceof ComponentActivity){
            ((ComponentActivity) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    try {
                        if (event == Lifecycle.Event.ON_DESTROY){
                            handler.removeCallbacksAndMessages(null);
                            dismiss();
                            source.getLifecycle().removeObserver(this);
                        }
                    }catch (Exception e){e.printStackTrace();}
                }
            });
        }
        // Neither back nor an outside touch closes the dialog; it ends only through dismiss,
        // dismissAfter or the activity's destruction.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // initAnimation must come first because initView calls updateState, which starts
        // rotateAnimation.
        initAnimation();
        initView();
    }

    public void setLoadingText(String loadingText) {
        this.tvLoading.setText(loadingText);
    }

    public void dismissAfter(long timeMilli) {
        try {
            dismissAfter(timeMilli, null);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Each call posts its own delayed job and earlier ones are not cancelled, so two calls each
     * dismiss and each run their callback.
     */
    public void dismissAfter(long timeMilli, Runnable doNext) {
        try {
            handler.postDelayed(()->{
                dismiss();
                if (doNext != null){
                    doNext.run();
                }
            }, timeMilli);
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void show() {
        // A finishing activity skips the show, so late callbacks can call show without checking
        // the activity themselves.
        if (activity.isFinishing()){
            return;
        }
        super.show();
    }

    private void initAnimation() {
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());    //不停顿
    }

    private void initView() {
        contentView = getLayoutInflater().inflate(R.layout.frame_progressdialog_dialog, null);
        contentTv = contentView.findViewById(R.id.contentTv);
        ivStatus = contentView.findViewById(R.id.iv_status);
        tvLoading = contentView.findViewById(R.id.tv_loading);
        layout_rel_loadingdialog = contentView.findViewById(R.id.layout_rel_loadingdialog);
        layout_rel_loadingdialog.setVisibility(View.VISIBLE);
        updateState();
    }

    public void setContents(String onLoading, String onFail, String onSuccess) {
        contents[0] = onLoading;
        contents[1] = onFail;
        contents[2] = onSuccess;
        updateState();
    }

    public void setWarningText(String warningText) {
        contents[3] = warningText;
        updateState();
    }

    public void setState(STATE state) {
        this.currentState = state;
        updateState();
    }

    private void updateState() {
        switch (currentState) {
            case loading:
                contentTv.setText(contents[0]);
                ivStatus.setImageResource(R.drawable.icon_toastloading);
                // reset restarts the spin from 0°, so re-entering loading begins a fresh rotation.
                rotateAnimation.reset();
                ivStatus.startAnimation(rotateAnimation);
                tvLoading.setVisibility(View.VISIBLE);
                break;

            case fail:
                contentTv.setText(contents[1]);
                // Stops the spin before the static status icon replaces the spinner.
                rotateAnimation.cancel();
                rotateAnimation.reset();
                ivStatus.setImageResource(R.drawable.icon_toasterror);
                tvLoading.setVisibility(View.GONE);
                break;

            case success:
                contentTv.setText(contents[2]);
                rotateAnimation.cancel();
                rotateAnimation.reset();
                ivStatus.setImageResource(R.drawable.icon_toastsuccess);
                tvLoading.setVisibility(View.GONE);
                break;

            case warning:
                contentTv.setText(contents[3]);
                rotateAnimation.cancel();
                rotateAnimation.reset();
                ivStatus.setImageResource(R.drawable.icon_toastwarning);
                tvLoading.setVisibility(View.GONE);
                break;
        }
        // An empty message hides the text view; for example, setContents("", …) in the loading
        // state shows only the icon.
        if (contentTv.getText().length() == 0){
            contentTv.setVisibility(View.GONE);
        }else{
            contentTv.setVisibility(View.VISIBLE);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contentView was inflated in the constructor; this attaches it when the dialog first
        // creates itself.
        setContentView(contentView);
    }

}
