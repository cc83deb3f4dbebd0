/*
 * Opens the annotation panel on the FBReader activity at a screen rectangle, passing optional
 * styles and a bookmark; visible only while the annotation popup is active, always enabled.
 */
package org.geometerplus.android.fbreader;

import java.util.List;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

class ShowAnnotationPanelAction extends FBAndroidAction {
	ShowAnnotationPanelAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	public boolean isVisible() {
		final PopupPanel popup = (PopupPanel) Reader.getActivePopup();
		if (popup == null) {
			return false;
		}
		return popup.getId() == "AnnotationPopup";
	}

	@Override
	protected void run(Object ... params) {
		// Needs exactly six arguments, else does nothing; the first four must be non-null
		// Integers, while null at index 4 or 5 is passed on as null.
		if (params.length != 6) {
			return;
		}
		int left = (Integer)params[0];
		int top = (Integer)params[1];
		int right = (Integer)params[2];
		int bottom = (Integer)params[3];
		List<TextSelectionPopup.ElementStyle> elementStyleList = null;
		if (null!=params[4]){
			elementStyleList = (List<TextSelectionPopup.ElementStyle>)params[4];
		}

		Bookmark bookmark = null;
		if (null!=params[5]){
			bookmark = (Bookmark)params[5];
		}

		BaseActivity.showAnnotationPanel(left,top,right,bottom,elementStyleList,bookmark);
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
