package com.jalbevel.atom;

/**
 * Atom 라이브러리의 로그 (android.util.Log 로 전달)
 */
class Log {
    static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    static void e(String tag, String msg, Throwable t) {
        android.util.Log.e(tag, msg, t);
    }
}
