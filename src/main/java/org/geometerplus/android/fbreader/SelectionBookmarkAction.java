package org.geometerplus.android.fbreader;

import android.content.Intent;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.util.TextSnippet;

/**
 * Opens the note editor for the selected text.
 */
public class SelectionBookmarkAction extends FBAndroidAction {
    public interface OnBookmarkChangeListener {
        void onBookmarkEdit(Bookmark bookmark);

        void onBookmarkDelete(Bookmark bookmark);
    }

    SelectionBookmarkAction(FBReader baseActivity, FBReaderApp fbreader) {
        super(baseActivity, fbreader);
    }

    @Override
    protected void run(Object... params) {
        final TextSnippet snippet = Reader.getTextView().getSelectedSnippet();
        if (snippet == null) {
            return;
        }
        Intent intent = new Intent(BaseActivity, BookmarkPopActivity.class);
        intent.putExtra("mark", snippet.getText());
        BaseActivity.startActivity(intent);
    }
}
