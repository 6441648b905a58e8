package com.cynovio.android.util;

/**
 * Text helpers.
 */
public final class TextUtil {

    /**
     * Returns whether the text is null or empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
