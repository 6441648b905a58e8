package com.pridalio.android.analytics.common.utils;

import android.util.Log;

/**
 * The analytics SDK's log, written to the Android log.
 */
public final class Tracer {
    private Tracer() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void notice(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
