// Stand-in for the e-book engine: an image in a book.
package org.geometerplus.zlibrary.core.image;

public interface ZLImage {
    byte[] getData();
}
