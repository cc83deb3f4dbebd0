/*
 * Non-dialog variant of the status overlay, with the same four states and message table. Instead
 * of opening a Dialog, it inflates the layout into the activity's root layout and toggles its
 * visibility. The constructor adds the view hidden; show makes it visible unless the activity is
 * finishing, and dismiss only hides it, leaving it in the layout. updateState maps currentState
 * and contents to text, icon and spinner whenever a setter changes them. A lifecycle observer
 * cancels delayed dismissals and hides the view when the activity is destroyed.
 */
package com.obvetro.client.widget;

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
import com.obvetro.client.activity.base.ActivityBase;

public class MyProgressDialog2 {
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
     * Index order matches STATE: loading, fail, success, warning.
     */
    private String[] contents = new String[]{"加载中", "加载失败", "加载成功", "加载中！"};
    private View contentView;
    private Handler handler = new Handler(Looper.getMainLooper());

    private ActivityBase activity;

    public MyProgressDialog2(ActivityBase activity) {
        this.activity = activity;
        // The destroy observer is registered only when this ActivityBase is a ComponentActivity.
        if (activity instanceof ComponentActivity){
            activity.getLifecycle().addObserver(new LifecycleEventObserver() {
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
        // initAnimation runs before initView because updateState starts rotateAnimation.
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
     * Posts to the main looper, so the hide and doNext run on the UI thread; each call is
     * scheduled independently and none cancels another.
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

    public void show() {
        if (activity.isFinishing()){
            return;
        }
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides rather than removes, so the same instance can be shown again.
     */
    public void dismiss() {
        contentView.setVisibility(View.GONE);
    }

    private void initAnimation() {
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());    //不停顿
    }

    private void initView() {
        // Inflated without a parent and then added to getRootLayout, so each new instance adds one
        // more overlay view to that layout.
        contentView = activity.getLayoutInflater().inflate(R.layout.frame_progressdialog_dialog, null);
        // Starts hidden, so creating the object does not display it; a call to show is needed.
        contentView.setVisibility(View.GONE);
        activity.getRootLayout().addView(contentView);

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

    /**
     * Unlike MyProgressDialog, an empty message leaves the text view visible here.
     */
    private void updateState() {
        switch (currentState) {
            case loading:
                contentTv.setText(contents[0]);
                ivStatus.setImageResource(R.drawable.icon_toastloading);
                // reset restarts the spin from 0° each time the loading state is entered.
                rotateAnimation.reset();
                ivStatus.startAnimation(rotateAnimation);
                tvLoading.setVisibility(View.VISIBLE);
                break;

            case fail:
                contentTv.setText(contents[1]);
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
    }

}
