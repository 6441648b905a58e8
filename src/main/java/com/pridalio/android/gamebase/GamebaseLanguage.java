package com.pridalio.android.gamebase;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts of Gamebase's own popups, by key. A key without a text gives the key itself.
 */
public class GamebaseLanguage {
    private static final Map<String, String> STRINGS = new HashMap<>();

    static {
        STRINGS.put("common_ok_button", "OK");
        STRINGS.put("common_error_label", "Error");
        STRINGS.put("common_close_button", "Close");
        STRINGS.put("common_show_detail_button", "Show details");
        STRINGS.put("launching_blocked_user_title", "Blocked user");
        STRINGS.put("launching_service_closed_title", "Service closed");
        STRINGS.put("launching_maintenance_title", "Under maintenance");
        STRINGS.put("launching_update_recommended_title", "Update available");
        STRINGS.put("launching_update_now_label", "Update now");
        STRINGS.put("launching_update_later_label", "Later");
        STRINGS.put("launching_update_required_title", "Update required");
        STRINGS.put("launching_unregistered_client_version", "Unregistered version");
        STRINGS.put("launching_goto_store", "Go to store");
    }

    public String getLocalizedStringValue(String key) {
        String value = STRINGS.get(key);
        return value == null ? key : value;
    }
}
