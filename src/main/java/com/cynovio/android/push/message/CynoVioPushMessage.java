package com.cynovio.android.push.message;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message: its data, of which "title" and "body" are shown, and "messageId" identifies it
 * to push analytics.
 */
public class CynoVioPushMessage {
    public static final String KEY_MESSAGE_ID = "messageId";
    private final Map<String, String> extras;

    public CynoVioPushMessage(Map<String, String> extras) {
        this.extras = extras;
    }

    public static CynoVioPushMessage from(Bundle bundle) {
        Map<String, String> extras = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    extras.put(key, value.toString());
                }
            }
        }
        return new CynoVioPushMessage(extras);
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getBody() {
        return extras.get("body");
    }

    public String getMessageId() {
        return extras.get(KEY_MESSAGE_ID);
    }

    /**
     * Analytics events need the message's id, so a message without one sends none.
     */
    public boolean isAnalyticsEnabled() {
        return !TextUtils.isEmpty(getMessageId());
    }

    @Override
    public String toString() {
        return "CynoVioPushMessage" + extras;
    }
}
