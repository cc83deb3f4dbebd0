// Stand-in for the e-book engine: a place in the text (paragraph, element, character), ordered.
package org.geometerplus.zlibrary.text.view;

public abstract class ZLTextPosition implements Comparable<ZLTextPosition> {
    public abstract int getParagraphIndex();

    public abstract int getElementIndex();

    public abstract int getCharIndex();

    public abstract void setParagraphIndex(int paragraphIndex);

    public abstract void setElementIndex(int elementIndex);

    public int compareTo(ZLTextPosition position) {
        final int p0 = getParagraphIndex();
        final int p1 = position.getParagraphIndex();
        if (p0 != p1) {
            return p0 < p1 ? -1 : 1;
        }
        final int e0 = getElementIndex();
        final int e1 = position.getElementIndex();
        if (e0 != e1) {
            return e0 < e1 ? -1 : 1;
        }
        return Integer.compare(getCharIndex(), position.getCharIndex());
    }
}
