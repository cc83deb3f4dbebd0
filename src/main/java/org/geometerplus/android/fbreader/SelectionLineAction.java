/*
 * Turns the current text selection into a highlight bookmark, merging it with any line bookmarks
 * it overlaps, then opens the annotation panel at the selection's on-screen bounds. It collects
 * line bookmarks and all other bookmarks from every selected element area. It then takes one of
 * three paths by how many distinct line bookmarks are touched. With none it creates a new
 * highlight. With one it reuses that bookmark if it already covers the selection, or replaces it
 * with a merged span. With several it replaces them all with one span from the first to the last.
 * The highlight color comes from the stored highlightColorType setting.
 */
package org.geometerplus.android.fbreader;

import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EBookAnnotationController;
import com.obvetro.client.util.SettingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.fbreader.util.TextSnippet;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.text.view.ZLTextElementArea;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextSelection;

public class SelectionLineAction extends FBAndroidAction {
    SelectionLineAction(FBReader baseActivity, FBReaderApp fbreader) {
        super(baseActivity, fbreader);
    }

    @Override
    protected void run(Object... params) {
        try {
            FBView tv = Reader.getTextView();
            // Without a selected snippet there is nothing to highlight, so no bookmark is touched.
            if (tv.getSelectedSnippet() == null) {
                return;
            }
            final ZLTextSelection selection = Reader.getTextView().getSelection();
            // Start and end areas come from the current page; their coordinates anchor the panel
            // in every branch.
            final ZLTextElementArea startArea = selection.getStartArea(Reader.getTextView().getPage(ZLViewEnums.PageIndex.current));
            final ZLTextElementArea endArea = selection.getEndArea(Reader.getTextView().getPage(ZLViewEnums.PageIndex.current));
            TreeSet<ZLTextElementArea> leastAreas = selection.getAreas();
            // leastBookmarks holds the distinct line bookmarks hit by the selection, in Bookmark
            // ordering, so its first and last elements bound any merge. bookmarks gathers every
            // other bookmark on those areas and is handed to the panel.
            final TreeSet<Bookmark> leastBookmarks = new TreeSet<Bookmark>();
            final TreeSet<Bookmark> bookmarks = new TreeSet<Bookmark>();
            if (leastAreas.size() > 0) {
                for (ZLTextElementArea area : leastAreas) {
                    if (area.getLineBookmark() != null) {
                        leastBookmarks.add(area.getLineBookmark());
                    }
                    bookmarks.addAll(area.getBookmarks());
                }
            }

            // No line bookmark overlaps, so a fresh highlight is added with a null snippet
            // argument.
            if (leastBookmarks.size() == 0) {
                // Setting values "1", "2" and "3" pick one of three fixed colors; a missing or
                // unknown value keeps the first, e.g. "7" gives #FFF8A5.
                String highlightColorType = SettingHelper.getInstance().ReadItem("highlightColorType", "1");
                String colorValue = "#FFF8A5";
                switch (highlightColorType) {
                    case "1":
                        colorValue = "#FFF8A5";
                        break;
                    case "2":
                        colorValue = "#FFD2C9";
                        break;
                    case "3":
                        colorValue = "#AFD7FF";
                        break;
                }
                final Bookmark bookmark = Reader.addSelectionBookmark("", 1, colorValue, 1,null);
                // The anonymous Runnable reads the captured areas, sets and bookmark after run has
                // returned, which is why they are final.
                MyApplication.handlerRefreshUI.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty set of other bookmarks is passed as null rather than as an
                        // empty list.
                        if (bookmarks.size() == 0) {
                            Reader.runAction("showAnnotationPanel", startArea.XStart, startArea.YStart, endArea.XEnd, endArea.YEnd, null, bookmark);
                        } else {
                            List<Bookmark> mbookmarks = new ArrayList<Bookmark>();
                            mbookmarks.addAll(bookmarks);
                            Reader.runAction("showAnnotationPanel", startArea.XStart, startArea.YStart, endArea.XEnd, endArea.YEnd, mbookmarks, bookmark);
                        }
                    }
                });
            } else if (leastBookmarks.size() == 1) {
                final Bookmark bookmark = leastBookmarks.iterator().next();
                // The existing bookmark starts at or before the selection start and ends at or
                // after its end, so the selection adds nothing: the selection is cleared and that
                // bookmark is shown unchanged.
                if (bookmark.compareTo(selection.getStartPosition()) <= 0 && bookmark.getEnd().compareTo(selection.getEndPosition()) >= 0) {
                    tv.clearSelection();
                    MyApplication.handlerRefreshUI.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bookmarks.size() == 0) {
                                Reader.runAction("showAnnotationPanel", startArea.XStart, startArea.YStart, endArea.XEnd, endArea.YEnd, null, bookmark);
                            } else {
                                List<Bookmark> mbookmarks = new ArrayList<Bookmark>();
                                mbookmarks.addAll(bookmarks);
                                Reader.runAction("showAnnotationPanel", startArea.XStart, startArea.YStart, endArea.XEnd, endArea.YEnd, mbookmarks, bookmark);
                            }
                        }
                    });
                } else {
                    String userIdProduct = SettingHelper.getInstance().ReadItem("userid");
                    EBookAnnotationController ebookAnnotationController = new EBookAnnotationController(userIdProduct);
                    // Flags the superseded bookmark in the annotation store with op type -1 and
                    // sync state 0 before its replacement is added.
                    ebookAnnotationController.updateOpType(bookmark.getID(), -1);
                    ebookAnnotationController.updateSync(bookmark.getID(), 0);
                    // The merged span is the union of both ranges, e.g. a bookmark over words 5 to
                    // 9 and a selection over words 8 to 12 give 5 to 12.
                    ZLTextPosition startPosition = bookmark.compareTo(selection.getStartPosition()) <= 0 ? bookmark : selection.getStartPosition();
                    ZLTextPosition endPosition = bookmark.getEnd().compareTo(selection.getEndPosition()) >= 0 ? bookmark.getEnd() : selection.getEndPosition();
                    final TextSnippet snippet = Reader.BookTextView.getSnippet(startPosition, endPosition);
                    String highlightColorType = SettingHelper.getInstance().ReadItem("highlightColorType", "1");
                    String colorValue = "#FFF8A5";
                    switch (highlightColorType) {
                        case "1":
                            colorValue = "#FFF8A5";
                            break;
                        case "2":
                            colorValue = "#FFD2C9";
                            break;
                        case "3":
                            colorValue = "#AFD7FF";
                            break;
                    }
                    // Unlike the no-overlap branch, this bookmark receives an explicit snippet
                    // covering the merged span.
                    final Bookmark bookmark1 = Reader.addSelectionBookmark("",1,colorValue,1,snippet);
                    MyApplication.handlerRefreshUI.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bookmarks.size() == 0) {
                                Reader.runAction("showAnnotationPanel", startArea.XStart, startArea.YStart, endArea.XEnd, endArea.YEnd, null, bookmark1);
                            } else {
                                List<Bookmark> mbookmarks = new ArrayList<Bookmark>();
                                mbookmarks.addAll(bookmarks);
                                Reader.runAction("showAnnotationPanel", startArea.XStart, startArea.YStart, endArea.XEnd, endArea.YEnd, mbookmarks, bookmark1);
                            }
                        }
                    });
                }
            } else {
                // Two or more line bookmarks: each is flagged as superseded, then one bookmark
                // replaces them all.
                String userIdProduct = SettingHelper.getInstance().ReadItem("userid");
                EBookAnnotationController ebookAnnotationController = new EBookAnnotationController(userIdProduct);
                for (Bookmark mark : leastBookmarks) {
                    ebookAnnotationController.updateOpType(mark.getID(), -1);
                    ebookAnnotationController.updateSync(mark.getID(), 0);
                }
                // The first element in the set's ordering supplies the start and
                // descendingIterator the last element's end. Each is widened to the selection's
                // start or end when the selection reaches further.
                Bookmark start = leastBookmarks.iterator().next();
                ZLTextPosition startPosition = start.compareTo(selection.getStartPosition()) > 0 ? selection.getStartPosition() : start;
                Bookmark end = leastBookmarks.descendingIterator().next();
                ZLTextPosition endPosition = end.getEnd().compareTo(selection.getEndPosition()) >= 0 ? end.getEnd() : selection.getEndPosition();
                final TextSnippet snippet = Reader.BookTextView.getSnippet(startPosition, endPosition);
                String highlightColorType = SettingHelper.getInstance().ReadItem("highlightColorType", "1");
                String colorValue = "#FFF8A5";
                switch (highlightColorType) {
                    case "1":
                        colorValue = "#FFF8A5";
                        break;
                    case "2":
                        colorValue = "#FFD2C9";
                        break;
                    case "3":
                        colorValue = "#AFD7FF";
                        break;
                }
                final Bookmark bookmark = Reader.addSelectionBookmark("",1,colorValue,1,snippet);
                MyApplication.handlerRefreshUI.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bookmarks.size() == 0) {
                            Reader.runAction("showAnnotationPanel", startArea.XStart, startArea.YStart, endArea.XEnd, endArea.YEnd, null, bookmark);
                        } else {
                            List<Bookmark> mbookmarks = new ArrayList<Bookmark>();
                            mbookmarks.addAll(bookmarks);
                            Reader.runAction("showAnnotationPanel", startArea.XStart, startArea.YStart, endArea.XEnd, endArea.YEnd, mbookmarks, bookmark);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
