// Stand-in for the e-book engine: a table-of-contents entry (one chapter: its paragraphs, catalog id and whether it can be read).
package org.geometerplus.fbreader.bookmodel;

import java.util.ArrayList;

import org.geometerplus.zlibrary.core.tree.ZLTree;
import org.geometerplus.zlibrary.text.model.ZLParagraphContentModel;

public class TOCTree extends ZLTree<TOCTree> {
    private final String myText;
    private final int myCatalogID;
    private final String myIsCanRead;
    private final Reference myReference;
    int myStartParagraph;
    int myEndParagraph;
    final ArrayList<ZLParagraphContentModel> myParagraphs = new ArrayList<ZLParagraphContentModel>();

    public static class Reference {
        public final int ParagraphIndex;

        Reference(int paragraphIndex) {
            ParagraphIndex = paragraphIndex;
        }
    }

    TOCTree(TOCTree parent, String text, int catalogID, boolean canRead, int startParagraph) {
        super(parent);
        myText = text;
        myCatalogID = catalogID;
        myIsCanRead = canRead ? "1" : "0";
        myStartParagraph = startParagraph;
        myEndParagraph = startParagraph - 1;
        myReference = parent == null ? null : new Reference(startParagraph);
    }

    public String getText() {
        return myText;
    }

    public String getCatalogID() {
        return String.valueOf(myCatalogID);
    }

    public String getContentID() {
        return String.valueOf(myCatalogID);
    }

    public String getIsCanRead() {
        return myIsCanRead;
    }

    public Reference getReference() {
        return myReference;
    }

    public int getStartParagraphIndex() {
        return myStartParagraph;
    }

    public int getEndParagraphIndex() {
        return myEndParagraph;
    }

    public ArrayList<ZLParagraphContentModel> getZlParagraphContentModels() {
        return myParagraphs;
    }

    public ArrayList<TOCTree> allTrees() {
        final ArrayList<TOCTree> trees = new ArrayList<TOCTree>();
        for (TOCTree t : subtrees()) {
            trees.add(t);
            trees.addAll(t.allTrees());
        }
        return trees;
    }
}
