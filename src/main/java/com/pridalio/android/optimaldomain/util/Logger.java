package com.pridalio.android.optimaldomain.util;

import android.util.Log;

/**
 * 최적 Domain 모듈의 로그 출력
 */
public class Logger {
    private static final String PREFIX = "OptimalDomain.";

    public static void v(String tag, String msg) {
        Log.v(PREFIX + tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
