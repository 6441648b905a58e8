package com.cynovio.android.push;

import android.util.Log;

/**
 * The push library's log, written to the Android log.
 */
public final class PushLog {
    private PushLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
