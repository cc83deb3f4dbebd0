// Stand-in for the e-book engine: one element of a paragraph (type 1 is a word, the others spaces and controls).
package org.geometerplus.zlibrary.text.model;

public class ZLTextParagraphElementModel {
    private final int myType;
    private final String myContent;

    public ZLTextParagraphElementModel(int type, String content) {
        myType = type;
        myContent = content;
    }

    public int getElementType() {
        return myType;
    }

    public String getElementContent() {
        return myContent;
    }
}
