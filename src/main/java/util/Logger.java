package util;

import android.util.Log;

import config.SdkConfig;

public class Logger {
    public static void log(String tag, Object... msgs) {
        if (!SdkConfig.debug) return;
        StringBuilder sb = new StringBuilder();
        for (Object m : msgs) sb.append(m).append(' ');
        Log.d(tag, sb.toString().trim());
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }
}
