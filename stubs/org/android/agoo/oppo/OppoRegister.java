// Stand-in for the agoo vendor push channel: registers nothing, so there is no token.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static String getToken(Context context) {
        return null;
    }
}
