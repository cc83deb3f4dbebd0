/*
 * Holds one paragraph for the annotation conversion: its index, its text, an entry iterator and a
 * list of per-element models. The constructor fills every field and the setters replace them.
 * TOCTree nodes supply lists of these to BookAnnotationUtilBackUP, which matches entries by
 * paragraph index.
 */
package org.geometerplus.zlibrary.text.model;

import java.util.ArrayList;

public class ZLParagraphContentModel {
    private int ParagraphIndex;
    /**
     * The empty default applies only until the constructor runs, and the constructor stores
     * whatever content is passed, including null.
     */
    private String Content = "";
    private ZLTextParagraph.EntryIterator entryIterator;
    private ArrayList<ZLTextParagraphElementModel> ElementInfo;

    public ArrayList<ZLTextParagraphElementModel> getElementInfo() {
        return ElementInfo;
    }

    public void setElementInfo(ArrayList<ZLTextParagraphElementModel> elementInfo) {
        ElementInfo = elementInfo;
    }

    public ZLTextParagraph.EntryIterator getEntryIterator() {
        return entryIterator;
    }

    public void setEntryIterator(ZLTextParagraph.EntryIterator entryIterator) {
        this.entryIterator = entryIterator;
    }

    public int getParagraphIndex() {
        return ParagraphIndex;
    }

    public void setParagraphIndex(int paragraphIndex) {
        ParagraphIndex = paragraphIndex;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    /**
     * All arguments are stored as given, so the element list is shared with the caller rather than
     * copied.
     */
    public ZLParagraphContentModel(int paragraphIndex, String content, ZLTextParagraph.EntryIterator  entryIterator, ArrayList<ZLTextParagraphElementModel> ElementInfo) {
        this.ParagraphIndex = paragraphIndex;
        this.Content = content;
        this.entryIterator = entryIterator;
        this.ElementInfo =ElementInfo;
    }
}
