// Stand-in for the e-book engine: a word taken from a paragraph's characters.
package org.geometerplus.zlibrary.text.view;

public class ZLTextWord extends ZLTextElement {
    public final char[] Data;
    public final int Offset;
    public final int Length;
    private final int myParagraphOffset;

    public ZLTextWord(char[] data, int offset, int length, int paragraphOffset) {
        Data = data;
        Offset = offset;
        Length = length;
        myParagraphOffset = paragraphOffset;
    }

    public int getParagraphOffset() {
        return myParagraphOffset;
    }

    public String getString() {
        return new String(Data, Offset, Length);
    }
}
