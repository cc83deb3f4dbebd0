// Stand-in for the e-book engine: a cursor on a word (here a character) of a paragraph.
package org.geometerplus.zlibrary.text.view;

import org.geometerplus.zlibrary.text.model.ZLTextParagraph;

public class ZLTextWordCursor extends ZLTextFixedPosition {
    private final ZLTextParagraph myParagraph;

    public ZLTextWordCursor() {
        super(-1, 0, 0);
        myParagraph = null;
    }

    public ZLTextWordCursor(ZLTextParagraph paragraph, int paragraphIndex, int elementIndex) {
        super(paragraphIndex, elementIndex, 0);
        myParagraph = paragraph;
    }

    public boolean isNull() {
        return myParagraph == null;
    }

    public ZLTextParagraph getParagraphCursor() {
        return myParagraph;
    }
}
