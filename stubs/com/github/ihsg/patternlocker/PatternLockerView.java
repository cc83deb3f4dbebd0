// Stand-in for PatternLocker: a 3x3 pattern lock; dragging across cells hits them in order, draws the link line and reports the hit indexes.
package com.github.ihsg.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternLockerView extends View {
    private final List<CellBean> cells = new ArrayList<>();
    private final List<Integer> hitIndexList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IHitCellView hitCellView;
    private OnPatternChangeListener listener;
    private float touchX;
    private float touchY;

    public PatternLockerView(Context context) {
        this(context, null);
    }

    public PatternLockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setHitCellView(IHitCellView view) {
        hitCellView = view;
        invalidate();
    }

    public void setOnPatternChangedListener(OnPatternChangeListener listener) {
        this.listener = listener;
    }

    public void clearHitState() {
        hitIndexList.clear();
        for (CellBean cell : cells) cell.isHit = false;
        invalidate();
        if (listener != null) listener.onClear(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        cells.clear();
        float size = Math.min(w, h) / 3f;
        float left = (w - 3 * size) / 2;
        float top = (h - 3 * size) / 2;
        for (int i = 0; i < 9; i++) {
            cells.add(new CellBean(i, left + (i % 3 + 0.5f) * size, top + (i / 3 + 0.5f) * size, size / 3f));
        }
        hitIndexList.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        paint.setColor(Color.LTGRAY);
        for (CellBean cell : cells) canvas.drawCircle(cell.centerX, cell.centerY, cell.radius, paint);
        paint.setColor(Color.parseColor("#11D16D"));
        for (int i = 1; i < hitIndexList.size(); i++) {
            CellBean a = cells.get(hitIndexList.get(i - 1));
            CellBean b = cells.get(hitIndexList.get(i));
            canvas.drawLine(a.centerX, a.centerY, b.centerX, b.centerY, paint);
        }
        if (!hitIndexList.isEmpty() && isPressed()) {
            CellBean last = cells.get(hitIndexList.get(hitIndexList.size() - 1));
            canvas.drawLine(last.centerX, last.centerY, touchX, touchY, paint);
        }
        for (CellBean cell : cells) {
            if (!cell.isHit) continue;
            if (hitCellView != null) {
                hitCellView.draw(canvas, cell, false);
            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cell.centerX, cell.centerY, cell.radius / 3f, paint);
                paint.setStyle(Paint.Style.STROKE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                hitIndexList.clear();
                for (CellBean cell : cells) cell.isHit = false;
                setPressed(true);
                if (listener != null) listener.onStart(this);
                hit();
                break;
            case MotionEvent.ACTION_MOVE:
                hit();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null && !hitIndexList.isEmpty()) listener.onComplete(this, new ArrayList<>(hitIndexList));
                break;
        }
        invalidate();
        return true;
    }

    private void hit() {
        for (CellBean cell : cells) {
            if (!cell.isHit && Math.hypot(touchX - cell.centerX, touchY - cell.centerY) <= cell.radius) {
                cell.isHit = true;
                hitIndexList.add(cell.id);
                if (listener != null) listener.onChange(this, new ArrayList<>(hitIndexList));
            }
        }
    }
}
