/*
 * Makes a ListView drive a pull-down stretch on a separate cover view. When the list is at its top
 * and the finger moves down, the cover view's top margin follows the drag, clamped between its
 * original and maximum values. On release, a BackTopAsyncTask shrinks the margin back in steps,
 * and isBacking makes both touch methods consume every event until it finishes. Nothing happens
 * until setCoverView supplies the view.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvetro.client.R;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.DensityUtil;

/**
 * 折叠可滚动的 listview
 */

public class FoldListView extends ListView {

    private View coverView;
    private float lastY;
    private ViewGroup.MarginLayoutParams layoutParams;
    private boolean isBacking = false;
    private boolean refreshLastY = false;
    private int changeYPerMsec;
    private int originalTopMargin;
    private int maxTopMargin;

    public FoldListView(Context context) {
        super(context);
    }

    public FoldListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor reads the attributes; the Context-only constructor leaves
        // maxTopMargin and changeYPerMsec at 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FoldListView);
        //最大拉伸值
        maxTopMargin = (int) typedArray.getDimension(1, DensityUtil.dip2px(context, 115));

        //每一步恢复多大
        changeYPerMsec = (int) typedArray.getDimension(0,DensityUtil.dip2px(context, 6));
        typedArray.recycle();
    }

    /**
     * 设置被覆盖的 view
     */
    public void setCoverView(View coverView) {
        this.coverView = coverView;
        // The cover view's layout params must be MarginLayoutParams, or the cast throws. The same
        // params object is changed later and reapplied with setLayoutParams.
        layoutParams = (ViewGroup.MarginLayoutParams) coverView.getLayoutParams();
        originalTopMargin = layoutParams.topMargin;
        //去掉原生黄色边框
        setOverScrollMode(OVER_SCROLL_NEVER);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //如果外部没有调用 设置 cover view 则 调用系统实现 防止出现 空指针异常
        if (coverView == null) {
            return super.onTouchEvent(ev);
        }
        //正在回弹不处理任何触摸事件
        if (isBacking) {

            return true;
        }
        //获取触摸事件
        int action = ev.getAction();
        //获取listview 顶部的item
        View topView = getChildAt(0);
        // topTop is 0 when the list has no children or its first item sits at the top edge, and -1
        // whenever the first visible position is not 0.
        float topTop = topView == null ? 0 : (getFirstVisiblePosition() == 0 ? topView.getTop() : -1);

        if (action == MotionEvent.ACTION_MOVE && topTop == 0) {

            //列表已滚动到顶部

            float changeY = ev.getY() - lastY;

            // The margin is the original plus the drag distance since lastY, so a 50 px downward
            // drag on an original margin of 0 gives 50. Upward drags clamp back to the original
            // margin.
            float top = originalTopMargin + changeY;

            if (top < originalTopMargin) {
                top = originalTopMargin;
            } else if (top > maxTopMargin) {
                top = maxTopMargin;
            }
            //修改回弹 view 的 top  margin
            layoutParams.topMargin = (int) top;
            coverView.setLayoutParams(layoutParams);

            if (layoutParams.topMargin > originalTopMargin) {
                //向下滑动时不让 listview 自己的 点击事件产生  由于listview 身的回弹效果
                return true;
            }
        } else {
            //不是滚动到顶部的状态移动的时候才 刷新  因为在滚动到顶部时移动  listview  自身的回弹效果不受影响
            lastY = ev.getY();
        }

        // Consuming ACTION_DOWN while at the top makes this view receive the MOVE events of the
        // same gesture.
        if (action == MotionEvent.ACTION_DOWN && topTop == 0) {
            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            //当手指抬起来的时要将 回弹的 view 滚动到正常大小

            //如果没弹回去 则开始回弹
            if (layoutParams.topMargin > originalTopMargin && !isBacking) {
                isBacking = true;
                //折叠的统计
                ClickStatUtil.stat("55-1-10","55-1-11","55-1-12","55-1-13");
                //执行缓慢回弹
                new BackTopAsyncTask().execute();

                return true;
            }

        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //正在回弹时拦截所有事件
        if (isBacking) {
            return true;
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 回弹异步操作
     */
    class BackTopAsyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // Every 10 ms the margin drops by changeYPerMsec and is clamped to the original value,
            // so 100 px with a 12 px step reaches 0 after 9 ticks. publishProgress passes each
            // value to onProgressUpdate on the UI thread.
            int topMargin = layoutParams.topMargin;
            while (topMargin > originalTopMargin) {
                SystemClock.sleep(10);
                topMargin -= changeYPerMsec;
                if (topMargin < originalTopMargin) {
                    topMargin = originalTopMargin;
                }
                publishProgress(topMargin);
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            layoutParams.topMargin = (Integer) values[0];
            coverView.setLayoutParams(layoutParams);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Clearing isBacking here, on the UI thread, turns touch handling back on only after
            // the last margin update has been applied.
            isBacking = false;
            cancel(false);
        }
    }
}
