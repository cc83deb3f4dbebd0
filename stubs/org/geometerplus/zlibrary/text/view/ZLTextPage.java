// Stand-in for the e-book engine: one laid-out page, from StartCursor (inclusive) to EndCursor (exclusive), with its lines.
package org.geometerplus.zlibrary.text.view;

import java.util.ArrayList;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.TOCTree;

public class ZLTextPage {
    public ZLTextWordCursor StartCursor = new ZLTextWordCursor();
    public ZLTextWordCursor EndCursor = new ZLTextWordCursor();
    final ArrayList<Line> Lines = new ArrayList<Line>();
    final int Index;

    ZLTextPage(int index) {
        Index = index;
    }

    public TOCTree getCurrentTOCElement(BookModel model) {
        TOCTree current = null;
        if (model != null && !StartCursor.isNull()) {
            for (TOCTree tree : model.TOCTree.allTrees()) {
                if (tree.getStartParagraphIndex() > StartCursor.getParagraphIndex()) {
                    break;
                }
                current = tree;
            }
        }
        return current;
    }

    static final class Line {
        final int Paragraph;
        final int Start;
        final int End;
        final int Top;
        final int Bottom;
        final int Baseline;

        Line(int paragraph, int start, int end, int top, int bottom, int baseline) {
            Paragraph = paragraph;
            Start = start;
            End = end;
            Top = top;
            Bottom = bottom;
            Baseline = baseline;
        }
    }
}
