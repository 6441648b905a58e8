package com.ixrorio.hsp.util;

/**
 * The SDK's log: android.util.Log filtered by one level, taking null messages.
 */
public class Log {
	private static int sLevel = android.util.Log.VERBOSE;

	public static void setLoggingLevel(int androidLogLevel) {
		sLevel = androidLogLevel;
	}

	private static void println(int priority, String tag, String msg, Throwable tr) {
		if (priority < sLevel)
			return;
		if (tr != null)
			msg = msg + '\n' + android.util.Log.getStackTraceString(tr);
		android.util.Log.println(priority, tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		println(android.util.Log.VERBOSE, tag, msg, null);
	}

	public static void v(String tag, String msg, Throwable tr) {
		println(android.util.Log.VERBOSE, tag, msg, tr);
	}

	public static void d(String tag, String msg) {
		println(android.util.Log.DEBUG, tag, msg, null);
	}

	public static void d(String tag, String msg, Throwable tr) {
		println(android.util.Log.DEBUG, tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		println(android.util.Log.INFO, tag, msg, null);
	}

	public static void w(String tag, String msg) {
		println(android.util.Log.WARN, tag, msg, null);
	}

	public static void e(String tag, String msg) {
		println(android.util.Log.ERROR, tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		println(android.util.Log.ERROR, tag, msg, tr);
	}
}
