// Stand-in for the e-book engine: the selection popup's element styles.
package org.geometerplus.android.fbreader;

public class TextSelectionPopup {
    public static class ElementStyle {
        public final int Color;

        public ElementStyle(int color) {
            Color = color;
        }
    }
}
