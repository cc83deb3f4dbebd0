package com.obvetro.client.activity.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvetro.client.R;
import com.obvetro.client.widget.swipeback.SwipeBackLayout;

/**
 * A screen whose content sits in a SwipeBackLayout above a shade, like SwipeBackDialog: dragging
 * it away from the drag edge fades the shade and closes the screen.
 */
public class SwipeBackActivity extends ActivityBase implements SwipeBackLayout.SwipeBackListener {
    private SwipeBackLayout swipeBackLayout;
    private ImageView ivShadow;

    @Override
    public void setContentView(int layoutResID) {
        RelativeLayout container = new RelativeLayout(this);
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        swipeBackLayout.setOnSwipeBackListener(this);
        ivShadow = new ImageView(this);
        ivShadow.setBackgroundColor(getResources().getColor(R.color.black_p75));
        container.addView(ivShadow, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        container.addView(swipeBackLayout);
        View content = LayoutInflater.from(this).inflate(layoutResID, null);
        swipeBackLayout.addView(content);
        super.setContentView(container);
    }

    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        swipeBackLayout.setDragEdge(dragEdge);
    }

    public ImageView getIvShadow() {
        return ivShadow;
    }

    /**
     * Colour of the shade behind the content, seen while the screen is dragged away.
     */
    public void setBackgroundColor(int color) {
        ivShadow.setBackgroundColor(color);
    }

    public void setEnableSwipe(boolean enablePullToBack) {
        swipeBackLayout.setEnablePullToBack(enablePullToBack);
    }

    @Override
    public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
        ivShadow.setAlpha(1 - fractionScreen);
    }

    @Override
    public void onFinish() {
        finish();
        overridePendingTransition(0, 0);
    }
}
