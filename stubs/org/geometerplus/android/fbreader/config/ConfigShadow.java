// Stand-in for the e-book engine: the reader's settings store (here the app's shared preferences).
package org.geometerplus.android.fbreader.config;

import android.content.Context;

import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;

public class ConfigShadow {
    public ConfigShadow(Context context) {
        ZLIntegerRangeOption.init(context);
    }
}
