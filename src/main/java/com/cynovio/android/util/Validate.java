package com.cynovio.android.util;

/**
 * Argument checks that throw {@link IllegalArgumentException} on failure.
 */
public final class Validate {

    public static void notNullOrEmpty(String value, String message) {
        if (TextUtil.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
