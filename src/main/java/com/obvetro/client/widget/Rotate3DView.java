/*
 * Flips between two child views, found by the ids front_view and back_view, by running a two-stage
 * 3D rotation on the whole layout. The first stage turns the layout edge-on. Its end listener
 * swaps which child is visible and starts the second stage, which turns the layout back to flat.
 * When the second stage ends, it counts a flip, notifies the listener, and repeats until the
 * configured number of flips is reached. initOpenAnim builds both stages together and rebuilds
 * them whenever orientation, duration, depth, flip count or listener changes. The children are
 * looked up on attach, so rotate and setStatus do nothing before that.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.obvetro.client.R;

public class Rotate3DView extends FrameLayout {

    private String TAG = "Rotate3DView";

    public static final int CLOCKWISE = -1; //顺时针
    public static final int ANTICLOCKWISE = -2; //逆时针

    public static final int FRONT = 0;
    public static final int BACK = 1;

    private View frontView;
    private View backView;

    /**
     * This is the first stage, from flat to edge-on, with an accelerating curve. It stays null
     * until the first rotate or a rebuilding setter, and initOpenAnim assigns
     * nextRotate3DAnimation in the same call.
     */
    private Rotate3DAnimation rotate3DAnimation;
    private Rotate3DAnimation nextRotate3DAnimation;

    /**
     * Starts at -1, which setStatus treats as not FRONT. A view made with the Context-only
     * constructor therefore shows the back child on attach, while the attribute constructor
     * defaults the status to FRONT.
     */
    private int status = -1;

    private int depthZ = 0;
    private int duration = 300;
    private int orientation = CLOCKWISE;
    private int maxRotateNum = 1;
    /**
     * Counts the flips completed in the current run. Only the no-argument rotate resets it to 0;
     * the chained rotate(int) calls do not.
     */
    private int nowRotateNum = 0;

    //轮替变更监听
    private OnSurfaceChangeListener onSurfaceChangeListener;

    public Rotate3DView(Context context) {
        super(context);
    }

    public Rotate3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index: 0 is depth, 1 is duration, 2 is orientation and 3 is the
        // starting status.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Rotate3DView);
        depthZ = a.getInteger(0, 0);
        duration = a.getInteger(1, 300);
        orientation = a.getInteger(2, CLOCKWISE);

        status = a.getInteger(3, 0);
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lookup happens here rather than in the constructor, so children declared in XML have
        // already been added.
        initView();
    }

    private void initView() {
        frontView = findViewById(R.id.front_view);
        backView = findViewById(R.id.back_view);

        if (!checkChildView()) return;

        setStatus(status);
    }

    /**
     * 正常转动
     */
    public void rotate() {
        if (!checkChildView()) return;

        // A flip that is in either stage is left to finish. The counter is reset only after this
        // check passes, so a running sequence keeps its count.
        if (rotate3DAnimation != null
                && ((rotate3DAnimation.hasStarted() && !rotate3DAnimation.hasEnded())
                || (nextRotate3DAnimation.hasStarted() && !nextRotate3DAnimation.hasEnded()))) {
            return;// 终止
        }
        nowRotateNum = 0;
        rotate(orientation);
    }

    /**
     * rotate
     *
     * @param mOientation 顺时针还是逆时针
     */
    public void rotate(int mOientation) {
        if (!checkChildView()) return;

        if (mOientation != CLOCKWISE && mOientation != ANTICLOCKWISE) {
            Log.e(TAG, "orientation 不符合要求");
            return;
        }

        // A new direction rebuilds both stages through setOrientation; the same direction keeps
        // the existing ones.
        setOrientation(mOientation);

        // The first call builds the stages lazily, taking the pivot from the current size.
        if (rotate3DAnimation == null) {
            initOpenAnim(mOientation);
        }

        if (rotate3DAnimation.hasStarted() && !rotate3DAnimation.hasEnded()) {
            return;// 终止
        }

        if (nextRotate3DAnimation.hasStarted() && !nextRotate3DAnimation.hasEnded()) {
            return;// 终止
        }

        // Animates this layout itself, so both children turn together and the visibility swap
        // happens at the edge-on point.
        startAnimation(rotate3DAnimation);
    }

    /**
     * 开场动画
     */
    private void initOpenAnim(final int mOientation) {
        if (!checkChildView()) return;

        // The pivot is the centre measured at build time. If the stages are built while the size
        // is still 0, the pivot is (0, 0).
        final int centerX = getWidth() / 2;
        final int centerY = getHeight() / 2;

        // Clockwise runs the first stage from 0 to 90 and the second from 270 to 360.
        // Anticlockwise mirrors this: 360 to 270, then 90 to 0. The second stage starts edge-on,
        // so the child made visible between the stages appears edge-on and turns to flat.
        if (mOientation == CLOCKWISE){
            nextRotate3DAnimation = new Rotate3DAnimation(getContext(),
                270,
                360,
                centerX, centerY, depthZ, false);
        } else {
            nextRotate3DAnimation = new Rotate3DAnimation(getContext(),
                90,
                0,
                centerX, centerY, depthZ, false);

        }
        nextRotate3DAnimation.setDuration(duration);
        // Fill-after keeps the end transform once the stage finishes, so the layout holds its
        // final angle instead of snapping back.
        nextRotate3DAnimation.setFillAfter(true);
        nextRotate3DAnimation.setInterpolator(new DecelerateInterpolator());
        nextRotate3DAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A flip is counted only after the second stage. With a limit of 3, one rotate()
                // call gives three flips and listener calls with counts 1, 2 and 3. A limit of 0
                // still gives one flip, because the comparison runs after the increment.
                nowRotateNum++;

                if (onSurfaceChangeListener != null)
                    onSurfaceChangeListener.onSurfaceChange(status, orientation, nowRotateNum);

                if (nowRotateNum < maxRotateNum) rotate(orientation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (mOientation == CLOCKWISE) {
            rotate3DAnimation = new Rotate3DAnimation(getContext(),
                0,
                90,
                centerX, centerY, depthZ, false);
        } else {
            rotate3DAnimation = new Rotate3DAnimation(getContext(),
                360,
                270,
                centerX, centerY, depthZ, false);
        }
        rotate3DAnimation.setDuration(duration);
        rotate3DAnimation.setFillAfter(true);
        rotate3DAnimation.setInterpolator(new AccelerateInterpolator());
        rotate3DAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swaps the visible child while the layout is edge-on, then starts the second
                // stage. A status of BACK or -1 becomes FRONT.
                setStatus(status == FRONT ? BACK : FRONT);
                startAnimation(nextRotate3DAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 设置 front view或back view 显示
     *
     * @param mStatus Rotate3DView.FRONT 或 Rotate3DView.BACK
     */
    public void setStatus(int mStatus) {
        if (!checkChildView()) return;

        // Any value other than FRONT, including -1, shows the back child.
        status = mStatus;

        if (mStatus == FRONT) {
            frontView.setVisibility(VISIBLE);
            backView.setVisibility(GONE);
        } else {
            backView.setVisibility(VISIBLE);
            frontView.setVisibility(GONE);
        }
    }

    /**
     * 检查是否有front view或back view
     *
     * @return true 可用 false 不可用
     */
    private boolean checkChildView() {

        if (frontView == null) {
            Log.e(TAG, "frontView is null");
            return false;
        }

        if (backView == null) {
            Log.e(TAG, "backView is null");
            return false;
        }

        return true;
    }

    //--------------------------------------------- getter setter --------------------------------------------

    /**
     * 设置翻转动画的旋转方向
     *
     * @param orientation CLOCKWISE顺时针动画，ANTICLOCKWISE逆时针动画
     */
    public void setOrientation(int orientation) {
        // The same value, or anything other than the two orientation codes, leaves the stages
        // untouched. Otherwise both stages are rebuilt.
        if (this.orientation == orientation) return;

        if (orientation != CLOCKWISE && orientation != ANTICLOCKWISE) return;

        this.orientation = orientation;

        initOpenAnim(orientation);
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * 设置动画时长
     *
     * @param duration 毫秒
     */
    public void setDuration(int duration) {
        if (this.duration == duration) return;
        // Negative durations are stored as 0. The equality check compares the raw argument, so
        // setDuration(-5) with a duration of 0 still rebuilds.
        this.duration = duration < 0 ? 0 : duration;
        initOpenAnim(orientation);
    }

    public int getDuration() {
        return duration;
    }

    /**
     * 设置z轴移动距离
     */
    public void setDepthZ(int depthZ) {
        if (this.depthZ == depthZ) return;

        this.depthZ = depthZ;
        initOpenAnim(orientation);
    }

    public int getDepthZ() {
        return depthZ;
    }

    /**
     * 设置自动轮播的转数
     */
    public void setRotateNum(int maxRotateNum) {
        if (this.maxRotateNum == maxRotateNum) return;

        // Values below 1 are stored as 0, which the end listener still treats as a single flip.
        if (maxRotateNum < 1) maxRotateNum = 0;

        this.maxRotateNum = maxRotateNum;
        initOpenAnim(orientation);
    }

    public int getRotateNum() {
        return maxRotateNum;
    }

    public int getNowRotateNum() {
        return nowRotateNum;
    }

    public int getStatus() {
        return status;
    }


    public void setOnSurfaceChangeListener(OnSurfaceChangeListener onSurfaceChangeListener) {
        this.onSurfaceChangeListener = onSurfaceChangeListener;
        initOpenAnim(orientation);
    }

    /**
     * 监听翻页
     * status 为BACK 正在展示 backView
     */
    public interface OnSurfaceChangeListener {
        /**
         * Called after each completed flip with the status now shown, the direction, and the count
         * within the current run, starting at 1.
         */
        void onSurfaceChange(int status, int orientation, int nowNum);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the first stage is cancelled, and only while it is mid-run, so an idle or finished
        // animation is left alone.
        if (rotate3DAnimation != null && rotate3DAnimation.hasStarted() && !rotate3DAnimation.hasEnded()) {
            rotate3DAnimation.cancel();// 停止动画
        }
    }

}
