// Stand-in for the e-book engine: a position with fixed values.
package org.geometerplus.zlibrary.text.view;

public class ZLTextFixedPosition extends ZLTextPosition implements java.io.Serializable {
    private int myParagraphIndex;
    private int myElementIndex;
    private final int myCharIndex;

    public ZLTextFixedPosition(int paragraphIndex, int elementIndex, int charIndex) {
        myParagraphIndex = paragraphIndex;
        myElementIndex = elementIndex;
        myCharIndex = charIndex;
    }

    public ZLTextFixedPosition(ZLTextPosition position) {
        this(position.getParagraphIndex(), position.getElementIndex(), position.getCharIndex());
    }

    public int getParagraphIndex() {
        return myParagraphIndex;
    }

    public int getElementIndex() {
        return myElementIndex;
    }

    public int getCharIndex() {
        return myCharIndex;
    }

    public void setParagraphIndex(int paragraphIndex) {
        myParagraphIndex = paragraphIndex;
    }

    public void setElementIndex(int elementIndex) {
        myElementIndex = elementIndex;
    }
}
