// Stand-in for the e-book engine: the selected range of the text.
package org.geometerplus.zlibrary.text.view;

import java.util.TreeSet;

public class ZLTextSelection implements ZLTextHighlighting {
    private final ZLTextView myView;
    ZLTextFixedPosition myStart;
    ZLTextFixedPosition myEnd;

    ZLTextSelection(ZLTextView view) {
        myView = view;
    }

    public boolean isEmpty() {
        return myStart == null;
    }

    public ZLTextPosition getStartPosition() {
        return myStart;
    }

    public ZLTextPosition getEndPosition() {
        return myEnd;
    }

    public TreeSet<ZLTextElementArea> getAreas() {
        final TreeSet<ZLTextElementArea> areas = new TreeSet<ZLTextElementArea>();
        if (myStart != null) {
            for (ZLTextElementArea area : myView.areas(myView.getPage(org.geometerplus.zlibrary.core.view.ZLViewEnums.PageIndex.current))) {
                if (area.compareTo(myStart) >= 0 && area.compareTo(myEnd) <= 0) {
                    areas.add(area);
                }
            }
        }
        return areas;
    }

    public ZLTextElementArea getStartArea(ZLTextPage page) {
        final TreeSet<ZLTextElementArea> areas = getAreas();
        return areas.isEmpty() ? null : areas.first();
    }

    public ZLTextElementArea getEndArea(ZLTextPage page) {
        final TreeSet<ZLTextElementArea> areas = getAreas();
        return areas.isEmpty() ? null : areas.last();
    }
}
