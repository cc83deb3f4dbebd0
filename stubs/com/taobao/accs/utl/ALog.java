// Stand-in for the ACCS push SDK's logger: writes to android.util.Log.
package com.taobao.accs.utl;

import android.util.Log;

import java.util.Arrays;

public class ALog {
    private static String text(String msg, Object... kv) {
        return kv.length == 0 ? msg : msg + " " + Arrays.toString(kv);
    }

    public static void d(String tag, String msg, Object... kv) {
        Log.d(tag, text(msg, kv));
    }

    public static void i(String tag, String msg, Object... kv) {
        Log.i(tag, text(msg, kv));
    }

    public static void e(String tag, String msg, Object... kv) {
        if (kv.length == 1 && kv[0] instanceof Throwable) Log.e(tag, msg, (Throwable) kv[0]);
        else Log.e(tag, text(msg, kv));
    }
}
