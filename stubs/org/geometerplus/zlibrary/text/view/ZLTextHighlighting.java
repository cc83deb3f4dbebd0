// Stand-in for the e-book engine: a highlighted range of the text.
package org.geometerplus.zlibrary.text.view;

public interface ZLTextHighlighting {
    ZLTextPosition getStartPosition();

    ZLTextPosition getEndPosition();
}
