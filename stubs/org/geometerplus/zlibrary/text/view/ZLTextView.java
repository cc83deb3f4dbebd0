// Stand-in for the e-book engine: lays a book's paragraphs out in pages (StaticLayout), draws the current page with highlights and selection.
package org.geometerplus.zlibrary.text.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.util.TextSnippet;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.text.model.ZLTextParagraph;

public abstract class ZLTextView {
    private List<ZLTextParagraph> myParagraphs = Collections.emptyList();
    private final ArrayList<ZLTextPage> myPages = new ArrayList<ZLTextPage>();
    private int myCurrent;
    private ZLTextPosition myPosition = new ZLTextFixedPosition(0, 0, 0);
    private TextPaint myPaint;
    private int myLeft, myTop, myWidth, myHeight;
    private float mySpacing;
    private final ZLTextSelection mySelection = new ZLTextSelection(this);
    protected final ArrayList<Bookmark> myHighlightings = new ArrayList<Bookmark>();

    public static final class Progress {
        private final int myPage, myTotal;

        Progress(int page, int total) {
            myPage = page;
            myTotal = total;
        }

        public float toFloat() {
            return myTotal == 0 ? 0 : (float) myPage / myTotal;
        }
    }

    public static TOCTree getFirstTOCTree(TOCTree tree) {
        while (tree != null && tree.Parent != null && tree.Parent.Parent != null) {
            tree = tree.Parent;
        }
        return tree;
    }

    public void setModel(List<ZLTextParagraph> paragraphs) {
        myParagraphs = paragraphs != null ? paragraphs : Collections.<ZLTextParagraph>emptyList();
        myPages.clear();
        myPosition = new ZLTextFixedPosition(0, 0, 0);
    }

    public int getParagraphsNumber() {
        return myParagraphs.size();
    }

    public String getParagraphText(int index) {
        return index >= 0 && index < myParagraphs.size() ? myParagraphs.get(index).Text : "";
    }

    public void clearCaches() {
        myPages.clear();
    }

    public void layout(TextPaint paint, float lineSpacing, int left, int top, int width, int height) {
        if (!myPages.isEmpty() && paint.getTextSize() == myPaint.getTextSize() && lineSpacing == mySpacing
                && width == myWidth && height == myHeight) {
            return;
        }
        myPaint = paint;
        mySpacing = lineSpacing;
        myLeft = left;
        myTop = top;
        myWidth = width;
        myHeight = height;
        myPages.clear();
        ZLTextPage page = new ZLTextPage(0);
        myPages.add(page);
        int y = 0;
        final int gap = (int) (paint.getTextSize() * 0.6f);
        for (int p = 0; p < myParagraphs.size(); ++p) {
            final String text = myParagraphs.get(p).Text;
            final StaticLayout layout = new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, lineSpacing, 0, false);
            for (int l = 0; l < layout.getLineCount(); ++l) {
                final int h = layout.getLineBottom(l) - layout.getLineTop(l);
                if (y + h > height && !page.Lines.isEmpty()) {
                    page = new ZLTextPage(myPages.size());
                    myPages.add(page);
                    y = 0;
                }
                page.Lines.add(new ZLTextPage.Line(p, layout.getLineStart(l), layout.getLineEnd(l), y, y + h,
                        y + layout.getLineBaseline(l) - layout.getLineTop(l)));
                y += h;
            }
            y += gap;
        }
        for (int i = 0; i < myPages.size(); ++i) {
            final ZLTextPage pg = myPages.get(i);
            if (pg.Lines.isEmpty()) {
                continue;
            }
            final ZLTextPage.Line first = pg.Lines.get(0);
            pg.StartCursor = new ZLTextWordCursor(myParagraphs.get(first.Paragraph), first.Paragraph, first.Start);
            if (i + 1 < myPages.size()) {
                final ZLTextPage.Line next = myPages.get(i + 1).Lines.get(0);
                pg.EndCursor = new ZLTextWordCursor(myParagraphs.get(next.Paragraph), next.Paragraph, next.Start);
            } else {
                final int last = myParagraphs.size() - 1;
                pg.EndCursor = new ZLTextWordCursor(myParagraphs.get(last), last, myParagraphs.get(last).Text.length() + 1);
            }
        }
        myCurrent = pageOf(myPosition);
    }

    private int pageOf(ZLTextPosition position) {
        for (int i = myPages.size() - 1; i > 0; --i) {
            final ZLTextPage page = myPages.get(i);
            if (!page.StartCursor.isNull() && page.StartCursor.compareTo(position) <= 0) {
                return i;
            }
        }
        return 0;
    }

    public ZLTextPage getPage(ZLViewEnums.PageIndex index) {
        if (myPages.isEmpty()) {
            return new ZLTextPage(0);
        }
        int i = myCurrent + (index == ZLViewEnums.PageIndex.next ? 1 : index == ZLViewEnums.PageIndex.previous ? -1 : 0);
        return myPages.get(Math.max(0, Math.min(myPages.size() - 1, i)));
    }

    public boolean canTurnPage(boolean forward) {
        return forward ? myCurrent + 1 < myPages.size() : myCurrent > 0;
    }

    public void turnPage(boolean forward) {
        if (canTurnPage(forward)) {
            myCurrent += forward ? 1 : -1;
            myPosition = myPages.get(myCurrent).StartCursor;
        }
    }

    public void gotoPosition(int paragraphIndex, int elementIndex, int charIndex) {
        myPosition = new ZLTextFixedPosition(paragraphIndex, elementIndex, charIndex);
        myCurrent = pageOf(myPosition);
    }

    public ZLTextPosition getStartCursor() {
        return myPages.isEmpty() ? myPosition : getPage(ZLViewEnums.PageIndex.current).StartCursor;
    }

    public Progress getProgress() {
        return new Progress(myCurrent + 1, myPages.size());
    }

    public TextSnippet getSnippet(ZLTextPosition start, ZLTextPosition end) {
        final StringBuilder text = new StringBuilder();
        for (int p = start.getParagraphIndex(); p <= end.getParagraphIndex() && p < myParagraphs.size(); ++p) {
            final String s = myParagraphs.get(p).Text;
            final int from = p == start.getParagraphIndex() ? Math.min(start.getElementIndex(), s.length()) : 0;
            final int to = p == end.getParagraphIndex() ? Math.min(end.getElementIndex() + 1, s.length()) : s.length();
            if (text.length() > 0) {
                text.append('\n');
            }
            if (from < to) {
                text.append(s, from, to);
            }
        }
        return new TextSnippet(new ZLTextFixedPosition(start), new ZLTextFixedPosition(end), text.toString());
    }

    public ZLTextSelection getSelection() {
        return mySelection;
    }

    public TextSnippet getSelectedSnippet() {
        return mySelection.isEmpty() ? null : getSnippet(mySelection.myStart, mySelection.myEnd);
    }

    public void clearSelection() {
        mySelection.myStart = null;
        mySelection.myEnd = null;
    }

    public void clearHighlighting() {
        myHighlightings.clear();
    }

    public boolean selectAt(int x, int y) {
        final ZLTextElementArea area = areaAt(x, y);
        if (area == null) {
            return false;
        }
        final String text = myParagraphs.get(area.getParagraphIndex()).Text;
        int start = area.getElementIndex(), end = start;
        while (start > 0 && !isStop(text.charAt(start - 1))) {
            --start;
        }
        while (end + 1 < text.length() && !isStop(text.charAt(end))) {
            ++end;
        }
        mySelection.myStart = new ZLTextFixedPosition(area.getParagraphIndex(), start, 0);
        mySelection.myEnd = new ZLTextFixedPosition(area.getParagraphIndex(), end, 0);
        return true;
    }

    private static boolean isStop(char c) {
        return "。！？；.!?;\u201d".indexOf(c) >= 0;
    }

    public int getSelectionStartX() {
        final ZLTextElementArea a = mySelection.getStartArea(null);
        return a == null ? 0 : a.XStart;
    }

    public int getSelectionStartY() {
        final ZLTextElementArea a = mySelection.getStartArea(null);
        return a == null ? 0 : a.YStart;
    }

    public int getSelectionEndX() {
        final ZLTextElementArea a = mySelection.getEndArea(null);
        return a == null ? 0 : a.XEnd;
    }

    public int getSelectionEndY() {
        final ZLTextElementArea a = mySelection.getEndArea(null);
        return a == null ? 0 : a.YEnd;
    }

    public ZLTextElementArea areaAt(int x, int y) {
        for (ZLTextElementArea area : areas(getPage(ZLViewEnums.PageIndex.current))) {
            if (y >= area.YStart && y < area.YEnd && x >= area.XStart && x < area.XEnd) {
                return area;
            }
        }
        return null;
    }

    List<ZLTextElementArea> areas(ZLTextPage page) {
        final ArrayList<ZLTextElementArea> areas = new ArrayList<ZLTextElementArea>();
        if (myPaint == null) {
            return areas;
        }
        for (ZLTextPage.Line line : page.Lines) {
            final String text = myParagraphs.get(line.Paragraph).Text;
            float x = myLeft;
            for (int i = line.Start; i < line.End; ++i) {
                final float w = myPaint.measureText(text, i, i + 1);
                final ZLTextElementArea area = new ZLTextElementArea(line.Paragraph, i, (int) x, (int) (x + w), myTop + line.Top, myTop + line.Bottom);
                for (Bookmark b : myHighlightings) {
                    if (b.compareTo(area) <= 0 && b.getEnd() != null && b.getEnd().compareTo(area) >= 0) {
                        area.myBookmarks.add(b);
                        if (b.getType() == 1) {
                            area.myLineBookmark = b;
                        }
                    }
                }
                areas.add(area);
                x += w;
            }
        }
        return areas;
    }

    public void paint(Canvas canvas, int textColor) {
        if (myPaint == null) {
            return;
        }
        final Paint fill = new Paint();
        for (ZLTextElementArea area : areas(getPage(ZLViewEnums.PageIndex.current))) {
            int color = 0;
            if (area.myLineBookmark != null) {
                color = parseColor(area.myLineBookmark.getColor());
            } else if (!area.myBookmarks.isEmpty()) {
                color = 0x40FF8A00;
            }
            if (!mySelection.isEmpty() && area.compareTo(mySelection.myStart) >= 0 && area.compareTo(mySelection.myEnd) <= 0) {
                color = 0x6633B5E5;
            }
            if (color != 0) {
                fill.setColor(color);
                canvas.drawRect(area.XStart, area.YStart, area.XEnd, area.YEnd, fill);
            }
        }
        myPaint.setColor(textColor);
        for (ZLTextPage.Line line : getPage(ZLViewEnums.PageIndex.current).Lines) {
            canvas.drawText(myParagraphs.get(line.Paragraph).Text, line.Start, line.End, myLeft, myTop + line.Baseline, myPaint);
        }
    }

    private static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return 0xFFFFF8A5;
        }
    }
}
