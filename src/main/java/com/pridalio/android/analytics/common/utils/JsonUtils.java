package com.pridalio.android.analytics.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * Indented JSON for the log; text that is no JSON object comes back as it is.
     */
    public static String getPrettyJson(String json) {
        try {
            return new JSONObject(json).toString(2);
        } catch (JSONException | NullPointerException e) {
            return json;
        }
    }
}
