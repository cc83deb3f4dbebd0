// Stand-in for the e-book engine: where one element of the current page is drawn, with the bookmarks that cover it.
package org.geometerplus.zlibrary.text.view;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.book.Bookmark;

public class ZLTextElementArea extends ZLTextFixedPosition {
    public final int XStart;
    public final int XEnd;
    public final int YStart;
    public final int YEnd;
    final ArrayList<Bookmark> myBookmarks = new ArrayList<Bookmark>();
    Bookmark myLineBookmark;

    ZLTextElementArea(int paragraphIndex, int elementIndex, int xStart, int xEnd, int yStart, int yEnd) {
        super(paragraphIndex, elementIndex, 0);
        XStart = xStart;
        XEnd = xEnd;
        YStart = yStart;
        YEnd = yEnd;
    }

    public Bookmark getLineBookmark() {
        return myLineBookmark;
    }

    public List<Bookmark> getBookmarks() {
        return myBookmarks;
    }
}
