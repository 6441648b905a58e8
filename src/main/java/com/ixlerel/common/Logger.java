package com.ixlerel.common;

import android.util.Log;

public class Logger {
    /**
     * Off by default, so log() prints nothing until setDebug(true); error() always prints.
     */
    static boolean debug;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void log(String msg) {
        if(debug) Log.d("#lcgpgs", msg);
    }

    public static void error(String msg) {
        Log.e("#lcgpgs", msg);
    }
}
