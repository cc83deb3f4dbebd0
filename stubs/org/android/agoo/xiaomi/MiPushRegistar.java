// Stand-in for the agoo Xiaomi push channel: registers nothing, so there is no token.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static String getToken(Context context) {
        return null;
    }
}
