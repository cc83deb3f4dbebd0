// Stand-in for the e-book engine: the widget that shows the current page.
package org.geometerplus.zlibrary.core.view;

public interface ZLViewWidget {
    void reset();

    void repaint();
}
