/*
 * Sets the base text style's line spacing from the first parameter, then clears the text caches
 * and repaints so the text is laid out again with the new spacing.
 */
package org.geometerplus.fbreader.fbreader;

class ChangeLineSpacingAction extends FBAction {
    ChangeLineSpacingAction(FBReaderApp fbreader) {
        super(fbreader);
    }

    @Override
    protected void run(Object ... params) {
        // A call without parameters does nothing. A first parameter that is not an Integer throws
        // a ClassCastException on the cast below.
        if (params.length == 0) {
            return;
        }
        final int spacing = (Integer)params[0];
        Reader.ViewOptions.getTextStyleCollection().getBaseStyle().LineSpaceOption.setValue(spacing);
        Reader.clearTextCaches();
        Reader.getViewWidget().repaint();
    }
}
