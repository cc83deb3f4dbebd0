// Stand-in for the e-book engine (FBReader's ZLibrary): an application holding named actions, the text view and its widget.
package org.geometerplus.zlibrary.core.application;

import java.util.HashMap;

import org.geometerplus.zlibrary.core.view.ZLViewWidget;

public abstract class ZLApplication {
    private static ZLApplication ourInstance;
    private final HashMap<String, ZLAction> myIdToActionMap = new HashMap<String, ZLAction>();
    private volatile ZLViewWidget myWidget;
    private volatile Object myActivePopup;

    public static ZLApplication Instance() {
        return ourInstance;
    }

    protected ZLApplication() {
        ourInstance = this;
    }

    public final void setViewWidget(ZLViewWidget widget) {
        myWidget = widget;
    }

    public final ZLViewWidget getViewWidget() {
        return myWidget;
    }

    public final Object getActivePopup() {
        return myActivePopup;
    }

    public final void setActivePopup(Object popup) {
        myActivePopup = popup;
    }

    public final void addAction(String actionId, ZLAction action) {
        myIdToActionMap.put(actionId, action);
    }

    public final boolean isActionVisible(String actionId) {
        final ZLAction action = myIdToActionMap.get(actionId);
        return action != null && action.isVisible();
    }

    public final void runAction(String actionId, Object... params) {
        final ZLAction action = myIdToActionMap.get(actionId);
        if (action != null) {
            action.checkAndRun(params);
        }
    }

    public static abstract class ZLAction {
        public boolean isVisible() {
            return true;
        }

        public boolean isEnabled() {
            return isVisible();
        }

        public final boolean checkAndRun(Object... params) {
            if (isEnabled()) {
                run(params);
                return true;
            }
            return false;
        }

        protected abstract void run(Object... params);
    }
}
