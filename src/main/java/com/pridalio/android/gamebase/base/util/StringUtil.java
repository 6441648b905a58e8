package com.pridalio.android.gamebase.base.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
