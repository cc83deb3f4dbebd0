// Stand-in for the e-book engine: kinds of text elements.
package org.geometerplus.zlibrary.text.view;

public abstract class ZLTextElement {
    public static final ZLTextElement HSpace = new ZLTextElement() {};
    public static final ZLTextElement NBSpace = new ZLTextElement() {};
}
