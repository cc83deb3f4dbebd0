package com.obvetro.client.util;

/** Logs server answers in pieces that fit logcat's line limit (debug builds only, through MLog). */
public class ConnectionLog {
    private static final int MAX = 3000;

    public static void i(String tag, String msg) {
        String text = String.valueOf(msg);
        for (int start = 0; start < text.length() || start == 0; start += MAX) {
            MLog.i(tag, text.substring(start, Math.min(text.length(), start + MAX)));
        }
    }
}
