package org.geometerplus.fbreader.fbreader;

import android.content.SharedPreferences;

import com.obvetro.client.controller.EBookAnnotationController;
import com.obvetro.client.controller.EBookmarkController;
import com.obvetro.client.model.EBookmarkModel;

import org.geometerplus.android.fbreader.SelectionBookmarkAction;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.BookAnnotationUtil;
import org.geometerplus.fbreader.book.BookEvent;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.options.PageTurningOptions;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.fbreader.util.TextSnippet;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.text.model.ZLTextAnnotationModel;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader application: the open book, its text view, reading position, bookmarks and
 * highlights of the current user, and the named actions the reader screen registers.
 */
public class FBReaderApp extends ZLApplication {
    public final ViewOptions ViewOptions;
    public final PageTurningOptions PageTurningOptions = new PageTurningOptions();
    public final FBView BookTextView = new FBView();
    public volatile BookModel Model;
    public List<EBookmarkModel> eBookmarkModels;
    public EBookmarkModel eBookmarkModel;
    private String myUserID = "0";
    private int myType;
    private final ArrayList<SelectionBookmarkAction.OnBookmarkChangeListener> myBookmarkListeners = new ArrayList<>();

    public FBReaderApp(int defaultFontSize) {
        ViewOptions = new ViewOptions(defaultFontSize);
        addAction("changeLineSpacing", new ChangeLineSpacingAction(this));
        addAction("changeFontSize", new FBAction(this) {
            @Override
            protected void run(Object... params) {
                if (params.length > 0) {
                    Reader.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption.setValue((Integer) params[0]);
                    Reader.clearTextCaches();
                    Reader.getViewWidget().repaint();
                }
            }
        });
    }

    public void openBook(Book book, String path, String userID, int type) throws java.io.IOException {
        Model = BookModel.createModel(book, path);
        myUserID = userID;
        myType = type;
        eBookmarkModels = null;
        eBookmarkModel = null;
        BookTextView.setModel(Model.Paragraphs);
        final SharedPreferences preferences = ZLIntegerRangeOption.preferences();
        final String position = preferences == null ? null : preferences.getString(positionKey(), null);
        if (position != null) {
            final String[] parts = position.split(",");
            BookTextView.gotoPosition(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        }
        setBookmarkHighlightings(BookTextView, null);
    }

    private String positionKey() {
        return BookCollectionShadow.positionKey(Model.Book.getProductID(), myType, myUserID);
    }

    public FBView getTextView() {
        return BookTextView;
    }

    public Book getCurrentBook() {
        return Model != null ? Model.Book : null;
    }

    public TOCTree getCurrentTOCElement() {
        return BookTextView.getPage(ZLViewEnums.PageIndex.current).getCurrentTOCElement(Model);
    }

    public void clearTextCaches() {
        BookTextView.clearCaches();
    }

    public void showBookTextView() {
        if (getViewWidget() != null) {
            getViewWidget().repaint();
        }
    }

    public void storePosition() {
        final SharedPreferences preferences = ZLIntegerRangeOption.preferences();
        if (Model != null && preferences != null) {
            final ZLTextPosition p = BookTextView.getStartCursor();
            preferences.edit().putString(positionKey(), p.getParagraphIndex() + "," + p.getElementIndex() + "," + p.getCharIndex()).apply();
        }
    }

    public void addInvisibleBookmark() {
        storePosition();
    }

    /**
     * Turns a page; past the last readable page of a trial, the trial screen is shown.
     */
    public void turnPage(boolean forward) {
        if (!BookTextView.canTurnPage(forward)) {
            if (forward && Model != null) {
                for (TOCTree tree : Model.arrayListTOCTrees) {
                    if ("0".equals(tree.getIsCanRead())) {
                        runAction("trial", true);
                        break;
                    }
                }
            }
            return;
        }
        BookTextView.clearSelection();
        BookTextView.turnPage(forward);
        storePosition();
        showBookTextView();
    }

    /**
     * Adds a bookmark on the current page, or removes the one already there; returns the added
     * bookmark, or null when it was removed.
     */
    public EBookmarkModel mark() {
        final EBookmarkController controller = new EBookmarkController(myUserID);
        if (eBookmarkModels == null) {
            eBookmarkModels = controller.getData(Model.Book.getProductID());
        }
        if (eBookmarkModel != null) {
            controller.delete(eBookmarkModel.getID());
            eBookmarkModels.remove(eBookmarkModel);
            eBookmarkModel = null;
            return null;
        }
        final ZLTextPosition start = BookTextView.getStartCursor();
        final EBookmarkModel model = new EBookmarkModel();
        model.setProductID(Model.Book.getProductID());
        final String text = BookTextView.getParagraphText(start.getParagraphIndex());
        model.setText(text.substring(Math.min(start.getElementIndex(), text.length())));
        final TOCTree tree = getCurrentTOCElement();
        if (tree != null) {
            model.setCatalogID(Long.parseLong(tree.getCatalogID()));
            model.setCatalogName(tree.getText());
        }
        model.setCreateTime(System.currentTimeMillis());
        model.setStartParagraph(start.getParagraphIndex());
        model.setStartElementInParagraph(start.getElementIndex());
        model.setStartCharInElement(start.getCharIndex());
        model.setID(controller.insert(model));
        eBookmarkModels.add(model);
        eBookmarkModel = model;
        return model;
    }

    /**
     * Saves the selection (or the given snippet) as a highlight (type 1) or note (type 2) of the
     * current user, to be sent by the annotation sync.
     */
    public Bookmark addSelectionBookmark(String annotationText, int isPublic, String color, int type, TextSnippet snippet) {
        if (snippet == null) {
            snippet = BookTextView.getSelectedSnippet();
        }
        if (snippet == null || Model == null) {
            return null;
        }
        final ZLTextPosition s = snippet.getStart();
        final ZLTextPosition e = snippet.getEnd();
        final Bookmark bookmark = new Bookmark(s.getParagraphIndex(), s.getElementIndex(), s.getCharIndex());
        bookmark.setMyEnd(new ZLTextFixedPosition(e.getParagraphIndex(), e.getElementIndex(), e.getCharIndex()));
        bookmark.setProductID(Model.Book.getProductID());
        bookmark.setAnnotationID(System.currentTimeMillis());
        bookmark.setSignText(snippet.getText());
        bookmark.setAnnotationText(annotationText);
        bookmark.setColor(color);
        bookmark.setType(type);
        bookmark.setVisible(isPublic);
        bookmark.setCreateTime(System.currentTimeMillis());
        bookmark.setOpType(1);
        final ZLTextAnnotationModel annotation = BookAnnotationUtil.calculateAnnotationModelFromAndroidToPC(Model.arrayListTOCTrees,
                s.getParagraphIndex(), s.getElementIndex(), s.getCharIndex(), e.getParagraphIndex(), e.getElementIndex(), e.getCharIndex(),
                snippet.getText(), annotationText);
        if (annotation != null) {
            bookmark.setStartCatalogID(annotation.getStartCatalogID());
            bookmark.setEndCatalogID(annotation.getEndCatalogID());
            bookmark.setStartCatalogName(annotation.getStartCatalogName());
            bookmark.setContentID(annotation.getContentID());
            bookmark.setStartChar(annotation.getFirstLetter());
            bookmark.setEndChar(annotation.getLastLetter());
            bookmark.setStartCharInCatalogAppearTimes(annotation.getFirstLetterAppearTimesInCatalog());
            bookmark.setEndCharInCatalogAppearTimes(annotation.getLastLetterAppearTimesInCatalog());
        }
        new EBookAnnotationController(myUserID).insert(bookmark);
        BookTextView.clearSelection();
        setBookmarkHighlightings(BookTextView, null);
        return bookmark;
    }

    /**
     * Reloads the current user's highlights and notes of this book into the view.
     */
    public void setBookmarkHighlightings(FBView view, String filter) {
        if (Model == null) {
            return;
        }
        final List<Bookmark> bookmarks = new EBookAnnotationController(myUserID).getData(Model.Book.getProductID(), 0);
        view.setHighlightings(bookmarks);
        showBookTextView();
    }

    public void addOnBookmarkChangeListener(SelectionBookmarkAction.OnBookmarkChangeListener listener) {
        myBookmarkListeners.add(listener);
    }

    public void releaseBookmarkChangeListener(SelectionBookmarkAction.OnBookmarkChangeListener listener) {
        myBookmarkListeners.remove(listener);
    }

    public void runOnBookmarkChanged(Bookmark bookmark, BookEvent event) {
        for (SelectionBookmarkAction.OnBookmarkChangeListener listener : new ArrayList<>(myBookmarkListeners)) {
            if (event == BookEvent.Removed) {
                listener.onBookmarkDelete(bookmark);
            } else {
                listener.onBookmarkEdit(bookmark);
            }
        }
    }
}
