/*
 * Wraps the dialog's content in a SwipeBackLayout placed over a full-size shadow view, so the
 * dialog can be dragged off an edge to close. setContentView(int) builds that container, and it
 * must run before the other setters because swipeBackLayout and ivShadow are created there. As the
 * layout reports drag progress the shadow fades, and when it reports finishing the dialog
 * dismisses.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvetro.client.R;
import com.obvetro.client.widget.swipeback.SwipeBackLayout;

public class SwipeBackDialog extends Dialog implements SwipeBackLayout.SwipeBackListener{
    private static final SwipeBackLayout.DragEdge DEFAULT_DRAG_EDGE = SwipeBackLayout.DragEdge.LEFT;

    private ImageView ivShadow;

    private SwipeBackLayout swipeBackLayout;

    public SwipeBackDialog(Context context) {
        super(context);
    }

    public SwipeBackDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    public void setContentView(int layoutResID) {
        // Each call builds a new container, replacing the previous SwipeBackLayout and shadow.
        View container = getContainer();
        // Inflated with no parent, so the layout root's own layout attributes are not applied when
        // it is added to swipeBackLayout.
        View content = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        swipeBackLayout.addView(content);
        super.setContentView(container);
    }

    public ImageView getIvShadow() {
        return ivShadow;
    }

    private View getContainer() {
        RelativeLayout container = new RelativeLayout(getContext());

        swipeBackLayout = new SwipeBackLayout(getContext());
        swipeBackLayout.setDragEdge(DEFAULT_DRAG_EDGE);
        swipeBackLayout.setOnSwipeBackListener(this);

        ivShadow = new ImageView(getContext());
        ivShadow.setBackgroundColor(getContext().getResources().getColor(R.color.black_p75));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The shadow is added first, so it lies beneath swipeBackLayout and shows through as the
        // content moves away.
        container.addView(ivShadow, layoutParams);
        container.addView(swipeBackLayout);
        return container;
    }

    /**
     * 设置滑动出去后，半透明阴影的颜色，必须以 Color.parseColor, 或者 getContext().getResources().getColor, getContext().getResources().getColorStateList 等形式
     */
    public void setBackgroundColor(int color) {
        ivShadow.setBackgroundColor(color);
    }

    /**
     * 设置是否启用滑动返回
     */
    public void setEnableSwipe(boolean enablePullToBack) {
        swipeBackLayout.setEnablePullToBack(enablePullToBack);
    }

    /**
     * 设置滑动方向
     */
    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        swipeBackLayout.setDragEdge(dragEdge);
    }

    /**
     * 设置滑动模式
     */
    public void setDragDirectMode(SwipeBackLayout.DragDirectMode direct) {
        swipeBackLayout.setDragDirectMode(direct);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    @Override
    public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
        // Example: fractionScreen 0.25 gives alpha 0.75; at 1 the shadow is fully transparent.
        ivShadow.setAlpha(1 - fractionScreen);
    }

    @Override
    public void onFinish() {
        dismiss();
    }
}
