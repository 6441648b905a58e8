package com.cynovio.android.push.analytics;

import android.content.Context;

import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.message.CynoVioPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Push analytics: events of a message (such as "OPENED") sent to the analytics server.
 */
public final class CynoVioPushAnalytics {
    private static final String TAG = "CynoVioPushAnalytics";
    private static final String EVENTS_URL = "https://analytics.push.cynovio.com/v1/events";

    private CynoVioPushAnalytics() {
    }

    public static JSONObject getAnalyticsEvent(Context context, String eventType, CynoVioPushMessage message) {
        try {
            return new JSONObject()
                    .put("eventType", eventType)
                    .put("messageId", message.getMessageId())
                    .put("appPackage", context.getPackageName())
                    .put("eventTime", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Posts the event off the calling thread; a failure is only logged.
     */
    public static void sendEvent(Context context, final JSONObject event) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(EVENTS_URL).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(event.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                connection.disconnect();
                if (code / 100 != 2) {
                    PushLog.w(TAG, "Analytics event refused (" + code + ") : " + event);
                }
            } catch (Exception e) {
                PushLog.w(TAG, "Failed to send analytics event : " + e);
            }
        }).start();
    }
}
