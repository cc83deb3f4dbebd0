package com.obvetro.client.util;

import android.util.Log;

import com.obvetro.client.BuildConfig;

/**
 * android.util.Log behind one switch: nothing is logged unless bShowLog is on (debug builds).
 */
public class MLog {
	private static final String DEFAULT_TAG = "obvetro";
	private static boolean bShowLog = BuildConfig.DEBUG;

	public static boolean isbShowLog() {
		return bShowLog;
	}

	public static void v(String tag, String msg) {
		if (bShowLog) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (bShowLog) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		i(DEFAULT_TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (bShowLog) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (bShowLog) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (bShowLog) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
