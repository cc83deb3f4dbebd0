/*
 * Holds one saved e-book bookmark: its ids, text, catalog data, creation time and its start point
 * as three ints (paragraph, element in paragraph, character in element). getStartPosition wraps
 * those three ints in a ZLTextPosition, and intersects compares that position against a rendered
 * ZLTextPage's start and end cursors. That is how the reader decides whether the bookmark falls on
 * the page being shown.
 */
package com.obvetro.client.model;

import org.geometerplus.zlibrary.text.view.ZLTextPage;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

public class EBookmarkModel {
    private long ID;
    private long productID;
    private String text;
    private long catalogID;
    private String catalogName;
    private long createTime;
    /**
     * startParagraph, startElementInParagraph and startCharInElement together locate the bookmark.
     * getStartPosition and intersects read them live, so the setters below may change them at any
     * time.
     */
    private int startParagraph;
    private int startElementInParagraph;
    private int startCharInElement;

    /**
     * Created on the first getStartPosition call and then reused. The same object is returned for
     * the life of this bookmark.
     */
    private ZLTextPosition startPosition;

    public ZLTextPosition getStartPosition() {
        if (startPosition == null) {
            // The anonymous position reads the outer fields on every call rather than copying
            // them. Later calls to setStartParagraph and the other start setters therefore show
            // through the cached object.
            startPosition = new ZLTextPosition() {
                @Override
                public int getParagraphIndex() {
                    return startParagraph;
                }

                @Override
                public int getElementIndex() {
                    return startElementInParagraph;
                }

                @Override
                public int getCharIndex() {
                    return startCharInElement;
                }

                // Writes through the position view do nothing here. To move the bookmark, use the
                // outer setStart... setters instead.
                @Override
                public void setElementIndex(int elementIndex) {

                }

                @Override
                public void setParagraphIndex(int paragraphIndex) {

                }
            };
        }
        return startPosition;
    }

    /**
     * True only when both page cursors are set and StartCursor <= position < EndCursor under
     * ZLTextPosition ordering. The end is exclusive, so a bookmark equal to EndCursor is not
     * counted on this page. A page with a null cursor yields false without any comparison being
     * made.
     */
    public boolean intersects(ZLTextPage page) {
        return
                !page.StartCursor.isNull() && !page.EndCursor.isNull() &&
                        page.StartCursor.compareTo(getStartPosition()) <= 0 &&
                        page.EndCursor.compareTo(getStartPosition()) > 0;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getCatalogID() {
        return catalogID;
    }

    public void setCatalogID(long catalogID) {
        this.catalogID = catalogID;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStartParagraph() {
        return startParagraph;
    }

    public void setStartParagraph(int startParagraph) {
        this.startParagraph = startParagraph;
    }

    public int getStartElementInParagraph() {
        return startElementInParagraph;
    }

    public void setStartElementInParagraph(int startElementInParagraph) {
        this.startElementInParagraph = startElementInParagraph;
    }

    public int getStartCharInElement() {
        return startCharInElement;
    }

    public void setStartCharInElement(int startCharInElement) {
        this.startCharInElement = startCharInElement;
    }
}
