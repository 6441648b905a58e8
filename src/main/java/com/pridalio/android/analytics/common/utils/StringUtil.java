package com.pridalio.android.analytics.common.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Length in UTF-8 bytes.
     */
    public static int getTextByteLength(String text) {
        return text.getBytes(StandardCharsets.UTF_8).length;
    }

    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
