// Stand-in for the e-book engine: a hyperlink in the text.
package org.geometerplus.zlibrary.text.view;

public class ZLTextHyperlink {
    public final String Id;

    public ZLTextHyperlink(String id) {
        Id = id;
    }
}
