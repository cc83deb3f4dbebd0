// Stand-in for the e-book engine: page and page-turn animation kinds.
package org.geometerplus.zlibrary.core.view;

public interface ZLViewEnums {
    enum PageIndex {
        previous, current, next
    }

    enum Animation {
        none, curl, slide, shift
    }
}
