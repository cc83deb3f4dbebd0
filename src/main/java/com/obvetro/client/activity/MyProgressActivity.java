/*
 * Shows a full-screen progress overlay in one of four states (loading, fail, success, warning),
 * each with its own text, icon and spin. Callers open it through launch, which passes the state
 * and optional texts as intent extras, and close it through dismiss. setupData reads the extras
 * both on creation and in onNewIntent, so a running instance can be switched to another state.
 * Every change goes through updateState, which needs the views and the rotation animation to exist
 * already.
 */
package com.obvetro.client.activity;

import android.content.Intent;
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

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.MyActivityManager;

/*加载进度提示页*/
public class MyProgressActivity extends ActivityBase {
    private TextView contentTv;
    private RelativeLayout layout_rel_loadingdialog;
    private TextView tvLoading;
    private ImageView ivStatus;
    private View contentView;
    /**
     * Shown state; setupData overwrites it from the "state" extra before the first visible update.
     */
    private STATE currentState = STATE.loading;
    /**
     * Texts indexed by state: 0 loading, 1 fail, 2 success, 3 warning. They persist across
     * onNewIntent, so a later launch without text extras keeps the texts set earlier.
     */
    private String[] contents = new String[]{
            "加载中", "加载失败", "加载成功", "加载中！"
    };

    /**
     * Main-thread handler for the delayed finish requested by a "dismiss" extra.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void setLoadingText(String loadingText) {
        tvLoading.setText(loadingText);
    }

    /**
     * 加载中旋转动画
     */
    Animation rotateAnimation;

    private void initAnimation() {
        // One full turn around the image centre (pivot 0.5 of its own width and height), 1200 ms
        // per turn at constant speed, repeating until cancelled.
        rotateAnimation = new RotateAnimation(
                0.0f, 360.f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    private void initView() {
        contentView = getLayoutInflater().inflate(R.layout.frame_progressdialog_dialog, null);
        contentTv = (TextView) contentView.findViewById(R.id.contentTv);
        ivStatus = (ImageView) contentView.findViewById(R.id.iv_status);
        tvLoading = (TextView) contentView.findViewById(R.id.tv_loading);
        layout_rel_loadingdialog = (RelativeLayout) contentView.findViewById(R.id.layout_rel_loadingdialog);
        layout_rel_loadingdialog.setVisibility(View.VISIBLE);
        // Paints the default loading state at once; this needs rotateAnimation, which is why
        // onCreate calls initAnimation first.
        updateState();
    }

    /**
     * 自定义提醒文字
     */
    public void setContents(String onLoading, String onFail, String onSuccess) {
        // Only the first three texts change here; the warning text is set through setWarningText.
        this.contents[0] = onLoading;
        this.contents[1] = onFail;
        this.contents[2] = onSuccess;
        updateState();
    }

    /**
     * 自定义Warning 文字
     */
    public void setWarningText(String warningText) {
        this.contents[3] = warningText;
        updateState();
    }

    private void setState(STATE state) {
        this.currentState = state;
        updateState();
    }

    /**
     * Maps currentState to a text slot, icon and spinner visibility.
     */
    private void updateState() {
        switch (currentState) {
            case loading:
                contentTv.setText(contents[0]);
                ivStatus.setImageResource(R.drawable.icon_toastloading);
                // Reset before starting so each return to loading spins from 0 degrees.
                rotateAnimation.reset();
                ivStatus.startAnimation(rotateAnimation);
                tvLoading.setVisibility(View.VISIBLE);
                break;
            case fail:
                contentTv.setText(contents[1]);
                // Cancel stops the endless spin, and reset clears its progress so the result icon
                // is not left turned.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate but before initView inflates the layout, so the inflated views
        // take this theme.
        setTheme(R.style.progress_dialog);
        initAnimation();
        initView();
        setContentView(contentView);
        setupData(getIntent());
    }

    private void setupData(Intent intent) {
        // A "dismiss" extra closes the page instead of changing its state; an "after" of 0
        // finishes at once, any other value finishes after that many milliseconds.
        if (intent.getBooleanExtra("dismiss", false)) {
            int after = intent.getIntExtra("after", 0);
            if (after == 0)
                finish();
            else
                handler.postDelayed(() -> finish(), after);
        } else {
            // Both launch methods always put this extra, so the switch in updateState has a state
            // to read.
            currentState = (STATE) intent.getSerializableExtra("state");
            // Each text is replaced only when its extra is present, leaving the others as they
            // were.
            if (intent.hasExtra("onLoading")) {
                this.contents[0] = intent.getStringExtra("onLoading");
            }
            if (intent.hasExtra("onFail")) {
                this.contents[1] = intent.getStringExtra("onFail");
            }
            if (intent.hasExtra("onSuccess")) {
                this.contents[2] = intent.getStringExtra("onSuccess");
            }
            setState(currentState);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-applies the new extras to this instance, for example to move from loading to success.
        super.onNewIntent(intent);
        setupData(intent);
    }

    /**
     * Starts the page with the given state and the texts already stored.
     */
    public static void launch(ActivityBase activityBase, STATE state) {
        Intent intent = new Intent(activityBase, MyProgressActivity.class);
        intent.putExtra("state", state);
        activityBase.startActivity(intent);
    }

    /**
     * Passes all three texts; the warning text is not among them.
     */
    public static void launch(ActivityBase activityBase, STATE state, String onLoading, String onFail, String onSuccess) {
        Intent intent = new Intent(activityBase, MyProgressActivity.class);
        intent.putExtra("state", state);
        intent.putExtra("onLoading", onLoading);
        intent.putExtra("onFail", onFail);
        intent.putExtra("onSuccess", onSuccess);
        activityBase.startActivity(intent);
    }

    /**
     * after 毫秒后关闭进度页，after 不大于 0 时立即关闭
     */
    public static void dismiss(ActivityBase activityBase, int after) {
        // A positive delay posts the close to the main looper; zero or less closes at once. Either
        // way MyActivityManager finishes the activity by class.
        if (after > 0)
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                MyActivityManager.getInstance().finishActivity(MyProgressActivity.class);
            }, after);
        else
            MyActivityManager.getInstance().finishActivity(MyProgressActivity.class);
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {

    }

    /**
     * The order matches the slots in contents, but updateState picks each slot by name, not by
     * ordinal.
     */
    public enum STATE {
        loading, fail, success, warning
    }
}
