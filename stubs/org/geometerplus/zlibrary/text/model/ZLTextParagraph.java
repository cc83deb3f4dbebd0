// Stand-in for the e-book engine: one paragraph of a book's text, read as a sequence of entries (here one text entry).
package org.geometerplus.zlibrary.text.model;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.core.image.ZLImage;
import org.geometerplus.zlibrary.text.view.ZLTextElement;
import org.geometerplus.zlibrary.text.view.ZLTextWord;

public class ZLTextParagraph {
    public final String Text;

    public ZLTextParagraph(String text) {
        Text = text;
    }

    public List<ZLTextElement> getMyElements() {
        final ArrayList<ZLTextElement> elements = new ArrayList<ZLTextElement>();
        final char[] data = Text.toCharArray();
        for (int i = 0; i < data.length; ++i) {
            elements.add(Character.isWhitespace(data[i]) ? ZLTextElement.HSpace : new ZLTextWord(data, i, 1, i));
        }
        return elements;
    }

    public EntryIterator iterator() {
        return new EntryIterator(Text.toCharArray());
    }

    public static class ImageEntry {
        public ZLImage getImage() {
            return null;
        }
    }

    public static class EntryIterator {
        private final char[] myData;
        private boolean myDone;

        EntryIterator(char[] data) {
            myData = data;
        }

        public boolean next() {
            if (myDone) {
                return false;
            }
            myDone = true;
            return true;
        }

        public byte getType() {
            return 1;
        }

        public char[] getTextData() {
            return myData;
        }

        public int getTextOffset() {
            return 0;
        }

        public int getTextLength() {
            return myData.length;
        }

        public ImageEntry getImageEntry() {
            return new ImageEntry();
        }

        public byte getHyperlinkType() {
            return 0;
        }
    }
}
