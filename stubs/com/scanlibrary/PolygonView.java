// Stand-in for ScanLibrary: four draggable corner handles (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right) joined by lines.
package com.scanlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolygonView extends FrameLayout {
    public interface OnViewMoveListener {
        void onViewMove(View v, MotionEvent event);
    }

    private static final int[][] EDGES = {{0, 1}, {1, 3}, {3, 2}, {2, 0}};
    private final View[] handles = new View[4];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int half;
    private OnViewMoveListener onViewMoveListener;

    public PolygonView(Context context) {
        this(context, null);
    }

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        half = (int) (16 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#3F8BFF"));
        paint.setStrokeWidth(half / 5f);
        for (int i = 0; i < 4; i++) {
            View handle = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.WHITE);
            circle.setStroke(half / 5, paint.getColor());
            handle.setBackground(circle);
            handle.setOnTouchListener(new DragListener());
            handles[i] = handle;
            addView(handle, new LayoutParams(2 * half, 2 * half));
        }
    }

    public void setOnViewMoveListener(OnViewMoveListener listener) {
        onViewMoveListener = listener;
    }

    public void setPoints(Map<Integer, PointF> points) {
        if (points.size() != 4) return;
        for (int i = 0; i < 4; i++) {
            handles[i].setX(points.get(i).x);
            handles[i].setY(points.get(i).y);
        }
        invalidate();
    }

    public Map<Integer, PointF> getPoints() {
        Map<Integer, PointF> points = new HashMap<>();
        for (int i = 0; i < 4; i++) points.put(i, new PointF(handles[i].getX(), handles[i].getY()));
        return points;
    }

    public Map<Integer, PointF> getOrderedPoints(List<PointF> points) {
        PointF centre = new PointF();
        for (PointF p : points) {
            centre.x += p.x / points.size();
            centre.y += p.y / points.size();
        }
        Map<Integer, PointF> ordered = new HashMap<>();
        for (PointF p : points) {
            int index = (p.x < centre.x ? 0 : 1) + (p.y < centre.y ? 0 : 2);
            ordered.put(index, p);
        }
        return ordered;
    }

    public boolean isValidShape(Map<Integer, PointF> points) {
        return points.size() == 4;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (int[] edge : EDGES) {
            View a = handles[edge[0]];
            View b = handles[edge[1]];
            canvas.drawLine(a.getX() + half, a.getY() + half, b.getX() + half, b.getY() + half, paint);
        }
        super.dispatchDraw(canvas);
    }

    private class DragListener implements OnTouchListener {
        private float dx;
        private float dy;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dx = v.getX() - event.getRawX();
                dy = v.getY() - event.getRawY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                v.setX(Math.max(0, Math.min(getWidth() - 2 * half, event.getRawX() + dx)));
                v.setY(Math.max(0, Math.min(getHeight() - 2 * half, event.getRawY() + dy)));
                invalidate();
            }
            if (onViewMoveListener != null) onViewMoveListener.onViewMove(v, event);
            return true;
        }
    }
}
