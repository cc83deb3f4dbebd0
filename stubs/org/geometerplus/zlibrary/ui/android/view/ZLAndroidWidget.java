// Stand-in for the e-book engine's renderer: draws the current page of the text view and turns taps, flings and long presses into reader actions.
package org.geometerplus.zlibrary.ui.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.text.view.ZLTextElementArea;

public class ZLAndroidWidget extends View implements ZLViewWidget {
    private final FBReaderApp myApp;
    private final TextPaint myPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final GestureDetector myDetector;
    private int myBackgroundColor = 0xFFF8F8F9;
    private int myTextColor = 0xFF212732;

    public ZLAndroidWidget(Context context, FBReaderApp app) {
        super(context);
        myApp = app;
        myDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap((int) e.getX(), (int) e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (myApp.getTextView().selectAt((int) e.getX(), (int) e.getY())) {
                    repaint();
                    myApp.runAction("bookSelect");
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                final boolean horizontal = Math.abs(vx) > Math.abs(vy);
                myApp.turnPage(horizontal ? vx < 0 : vy < 0);
                return true;
            }
        });
    }

    public void setColors(int backgroundColor, int textColor) {
        myBackgroundColor = backgroundColor;
        myTextColor = textColor;
        repaint();
    }

    private void onTap(int x, int y) {
        final FBView view = myApp.getTextView();
        if (!view.getSelection().isEmpty()) {
            view.clearSelection();
            repaint();
            return;
        }
        final ZLTextElementArea area = view.areaAt(x, y);
        if (area != null && !area.getBookmarks().isEmpty()) {
            myApp.runAction("bookHighlightClick", area.XStart, area.YStart, area.XEnd, area.YEnd,
                    new ArrayList<Bookmark>(area.getBookmarks()), area.getLineBookmark());
        } else if (x < getWidth() / 3) {
            myApp.turnPage(false);
        } else if (x > getWidth() * 2 / 3) {
            myApp.turnPage(true);
        } else {
            myApp.runAction("menu");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return myDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(myBackgroundColor);
        final int margin = (int) (getResources().getDisplayMetrics().density * 20);
        myPaint.setTextSize(myApp.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption.getValue());
        final float spacing = myApp.ViewOptions.getTextStyleCollection().getBaseStyle().LineSpaceOption.getValue() / 10f;
        final FBView view = myApp.getTextView();
        view.layout(myPaint, spacing, margin, margin * 2, getWidth() - margin * 2, getHeight() - margin * 3);
        view.paint(canvas, myTextColor);
    }

    public void reset() {
        myApp.clearTextCaches();
    }

    public void repaint() {
        postInvalidate();
    }
}
