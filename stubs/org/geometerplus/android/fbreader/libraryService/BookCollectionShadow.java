// Stand-in for the e-book engine's library service: forgets the stored reading positions of a user's books.
package org.geometerplus.android.fbreader.libraryService;

import android.content.Context;
import android.content.SharedPreferences;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;

public class BookCollectionShadow {
    public static String positionKey(long productID, int type, String userID) {
        return "pos:" + userID + ":" + productID + ":" + type;
    }

    public void bindToService(Context context, Runnable onBindAction) {
        if (ZLIntegerRangeOption.preferences() == null) {
            ZLIntegerRangeOption.init(context);
        }
        onBindAction.run();
    }

    public void unbind() {
        // nothing is bound in the stand-in
    }

    public void deletePosition(long productID, int type, String userID) {
        final SharedPreferences preferences = ZLIntegerRangeOption.preferences();
        if (preferences != null) {
            preferences.edit().remove(positionKey(productID, type, userID)).apply();
        }
    }

    public void removeBook(long productID, String userID, String path, FBReaderApp app) {
        deletePosition(productID, 1, userID);
        deletePosition(productID, 2, userID);
        if (app != null && app.Model != null && app.Model.Book.getProductID() == productID) {
            app.eBookmarkModels = null;
        }
    }
}
