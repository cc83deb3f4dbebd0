// Stand-in for the e-book engine: text style settings (font size in px, line spacing in tenths).
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;

public class ViewOptions {
    private TextStyleCollection myCollection;

    public static class BaseStyle {
        public final ZLIntegerRangeOption FontSizeOption;
        public final ZLIntegerRangeOption LineSpaceOption = new ZLIntegerRangeOption("Style:lineSpacing", 5, 40, 15);

        BaseStyle(int defaultFontSize) {
            FontSizeOption = new ZLIntegerRangeOption("Style:fontSize", 5, 200, defaultFontSize);
        }
    }

    public static class TextStyleCollection {
        private final BaseStyle myBaseStyle;

        TextStyleCollection(int defaultFontSize) {
            myBaseStyle = new BaseStyle(defaultFontSize);
        }

        public BaseStyle getBaseStyle() {
            return myBaseStyle;
        }
    }

    public ViewOptions(int defaultFontSize) {
        myCollection = new TextStyleCollection(defaultFontSize);
    }

    public TextStyleCollection getTextStyleCollection() {
        return myCollection;
    }
}
