/*
 * Tracks touches over TimelineCardSpan and ClickableSpan regions of a TextView's text. On down and
 * move it maps the finger to a character offset, sends press, release and cancel callbacks to the
 * TimelineCardSpan there, and paints a background over the ClickableSpan being touched. Up or
 * cancel ends the press and removes that background. The press, highlight and down-time fields
 * belong to the single lazily created instance that getSharedInstance returns, so every widget
 * using it shares them. Events marked handled clear the selection and skip LinkMovementMethod; all
 * others go to it.
 */
package com.obvetro.client.util.spanutil;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obvetro.client.R;

public class MyLinkMovementMethod extends LinkMovementMethod {

    private static MyLinkMovementMethod sInstance;

    public static MovementMethod getSharedInstance()
    {
        if (sInstance == null) {
            sInstance = new MyLinkMovementMethod();
        }
        return sInstance;
    }

    /**
     * Pixels added to the touch x to probe a second offset. Touching x=300 on a line whose text
     * ends at x=200 gives the line-end offset for both x=300 and x=390, so preX equals rightX and
     * the touch counts as past the text.
     */
    private int hitSlop = 90;
    /**
     * The ClickableSpan now covered by highlightBackground; while null, a MOVE may highlight a new
     * span.
     */
    private ClickableSpan highlightedSpan;
    private BackgroundColorSpan highlightBackground;
    /**
     * The TimelineCardSpan that got onTouchDown and still awaits onTouchUp or onTouchCancel.
     */
    private TimelineCardSpan pressedSpan;
    /**
     * Wall-clock milliseconds of the last ACTION_DOWN, compared on ACTION_UP to spot long presses.
     */
    private long lastDownTime;

    /**
     * Removes the highlight background from the buffer, unless the span is null or no longer in
     * the buffer. The highlighted span is always forgotten.
     */
    private void clearHighlight(final TextView widget, final Spannable buffer, final ClickableSpan span)   {
        if (span != null && isSpanAttached(buffer, span)) {
            buffer.removeSpan(highlightBackground);
            Selection.removeSelection(buffer);
        }
        highlightedSpan = null;
    }

    /**
     * getSpanStart returns -1 for a span not in the buffer, so this is true only for an attached
     * span covering at least one character.
     */
    private boolean isSpanAttached(final Spannable buffer, final ClickableSpan span)   {
        int start = buffer.getSpanStart(span);
        int end = buffer.getSpanEnd(span);
        return start >= 0 && end > start;
    }

    /**
     * Cancels the current press from outside the touch flow; the pressedSpan field itself stays
     * set.
     */
    public void releasePressedSpan(final TextView widget){
        if (pressedSpan!= null)
            pressedSpan.onTouchCancel(widget);
    }

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event)   {
        boolean handled = false;
        int action = event.getAction();

        // Other actions, such as extra-pointer events, skip all of this and go to
        // LinkMovementMethod.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)  {
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();
            // Ignore padding
            touchX -= widget.getTotalPaddingLeft();
            touchY -= widget.getTotalPaddingTop();
            // Account for text x and y scrolling
            touchX += widget.getScrollX();
            touchY += widget.getScrollY();
            if (action == MotionEvent.ACTION_DOWN) {
                lastDownTime = System.currentTimeMillis();
                //判断是否在范围内
                Layout layout = widget.getLayout();
                // Finds the line under the finger, then the character offset nearest the finger's
                // x on that line.
                int line = layout.getLineForVertical(touchY);
                int preX = layout.getOffsetForHorizontal(line, touchX);

                int touchRightX = touchX+hitSlop;

                int rightX = layout.getOffsetForHorizontal(line, touchRightX);
                // Only the first span at that offset is used; containsPoint then decides whether
                // the finger is really on it.
                TimelineCardSpan[] spans = buffer.getSpans(preX, preX, TimelineCardSpan.class);
                if (spans != null && spans.length != 0){
                    TimelineCardSpan span = spans[0];
                    if(span!=null&&span.containsPoint(touchX, touchY)){
                        pressedSpan = spans[0];
                        pressedSpan.onTouchDown(widget);

                        handled = true;
                    }else {
                        // The finger is at the span's offset but outside the area containsPoint
                        // accepts, so the span is cancelled and the event is still consumed.
                        span.onTouchCancel(widget);
                        handled = true;
                    }

                }
                // A ClickableSpan is highlighted only when the touch is not past the end of the
                // line's text.
                if (preX != rightX) {
                    ClickableSpan[] clickableSpans = buffer.getSpans(preX, preX, ClickableSpan.class);
                    if (clickableSpans != null && clickableSpans.length != 0 )   {
                        ClickableSpan span = clickableSpans[0];
                        if (span != null && isSpanAttached(buffer, span))   {
                            highlightedSpan = span;

                            Selection.removeSelection(buffer);
                            // A new BackgroundColorSpan is made each time so clearHighlight
                            // removes exactly this instance. Highlighting leaves handled false, so
                            // LinkMovementMethod still sees the event.
                            highlightBackground = new BackgroundColorSpan(widget.getContext().getResources().getColor(R.color.timeline_clickable_text_highlighted_background));
                            buffer.setSpan(highlightBackground,
                                    buffer.getSpanStart(highlightedSpan), buffer.getSpanEnd(highlightedSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                else{
                    handled = true;
                }
            }
            else if (action == MotionEvent.ACTION_MOVE) {
                // With no active press, a MOVE may start one just as ACTION_DOWN does.
                if (pressedSpan == null) {
                //判断是否在范围内
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(touchY);
                int preX = layout.getOffsetForHorizontal(line, touchX);
                TimelineCardSpan[] spans = buffer.getSpans(preX, preX, TimelineCardSpan.class);
                if (spans != null && spans.length != 0){
                    TimelineCardSpan span = spans[0];
                    if(span!=null&&span.containsPoint(touchX, touchY)){
                        pressedSpan = spans[0];
                        pressedSpan.onTouchDown(widget);
                        handled = true;
                    }else {
                        span.onTouchCancel(widget);
                        handled = true;
                    }

                }
            }
                // Moving off the pressed card cancels and forgets it, so a later ACTION_UP sends
                // no onTouchUp.
                if (pressedSpan != null) {
                    if (!pressedSpan.containsPoint(touchX, touchY)){
                        pressedSpan.onTouchCancel(widget);
                        pressedSpan = null;
                        handled = true;
                    }
                }


                // A new highlight is sought only while none exists; an existing highlight stays
                // even if the finger leaves its span.
                if(highlightedSpan == null) {
                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(touchY);
                    int preX = layout.getOffsetForHorizontal(line, touchX);

                    int touchRightX = touchX+hitSlop;
                    int rightX = layout.getOffsetForHorizontal(line, touchRightX);
                    if (preX == rightX) {
                        handled = true;
                    }
                    else {
                        ClickableSpan[] clickableSpans = buffer.getSpans(preX, preX, ClickableSpan.class);
                        if (clickableSpans != null && clickableSpans.length != 0)   {
                            ClickableSpan span = clickableSpans[0];
                            if (span != null && isSpanAttached(buffer, span))   {

                                highlightedSpan = span;

                                Selection.removeSelection(buffer);
                                highlightBackground = new BackgroundColorSpan(widget.getContext().getResources().getColor(R.color.timeline_clickable_text_highlighted_background));
                                buffer.setSpan(highlightBackground,
                                        buffer.getSpanStart(highlightedSpan), buffer.getSpanEnd(highlightedSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            }
            else if (action == MotionEvent.ACTION_UP) {

                long now = System.currentTimeMillis();
                // Marking long presses handled keeps LinkMovementMethod from firing onClick: down
                // at t=1000 and up at t=1600 gives 600 > 500, so the event is consumed.
                if(now-lastDownTime>500)
                    handled = true;

                if (pressedSpan != null) {
                    // onTouchUp only if the finger is still on the card; otherwise the press ends
                    // as a cancel.
                    if (pressedSpan.containsPoint(touchX, touchY)){
                        pressedSpan.onTouchUp(widget);
                    }else{
                        pressedSpan.onTouchCancel(widget);
                    }

                    pressedSpan = null;
                    handled = true;
                }

                // The highlight is removed on every ACTION_UP, whether or not the event was
                // consumed.
                clearHighlight(widget, buffer, highlightedSpan);
            }


            else if (action == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture cancels any press and clears the highlight, with no
                // onTouchUp.
                if (pressedSpan != null) {
                    pressedSpan.onTouchCancel(widget);
                    pressedSpan = null;
                    handled = true;
                }

                clearHighlight(widget, buffer, highlightedSpan);
            }
        }

        // Consumed events drop any selection LinkMovementMethod may have set; all other events are
        // handled by LinkMovementMethod.
        if (handled)   {
            Selection.removeSelection(buffer);
        } else {
            handled = super.onTouchEvent(widget, buffer, event);
        }

        return handled;
    }
}
