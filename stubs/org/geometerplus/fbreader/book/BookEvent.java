// Stand-in for the e-book engine: kinds of change to a book's data.
package org.geometerplus.fbreader.book;

public enum BookEvent {
    Added, Updated, Removed
}
