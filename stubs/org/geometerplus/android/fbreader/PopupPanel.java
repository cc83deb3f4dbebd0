// Stand-in for the e-book engine: a popup shown over the reader, known by its id.
package org.geometerplus.android.fbreader;

public class PopupPanel {
    private final String myId;

    public PopupPanel(String id) {
        myId = id;
    }

    public String getId() {
        return myId;
    }
}
