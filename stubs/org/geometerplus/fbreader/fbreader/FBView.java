// Stand-in for the e-book engine: the book's text view.
package org.geometerplus.fbreader.fbreader;

import java.util.Set;
import java.util.TreeSet;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.zlibrary.text.view.ZLTextElementArea;
import org.geometerplus.zlibrary.text.view.ZLTextView;

public class FBView extends ZLTextView {
    public Set<Bookmark> findBookmarks(ZLTextElementArea area) {
        return new TreeSet<Bookmark>(area.getBookmarks());
    }

    public void setHighlightings(java.util.List<Bookmark> bookmarks) {
        myHighlightings.clear();
        myHighlightings.addAll(bookmarks);
    }
}
