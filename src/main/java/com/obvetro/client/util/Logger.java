package com.obvetro.client.util;

/** Logs a request URL with its response (debug builds only). */
public class Logger {
    private static final String TAG = "http";

    public static void d(String url, String content) {
        ConnectionLog.i(TAG, url);
        ConnectionLog.i(TAG, content);
    }
}
