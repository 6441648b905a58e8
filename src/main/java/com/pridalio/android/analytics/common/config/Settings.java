package com.pridalio.android.analytics.common.config;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's process-wide settings: app id and version, the campaign user, the promotion server
 * addresses (promotionHost, promotionExecHost, promotionReferrerHost, toastPromotionInfoHost) and
 * the push-campaign launch flags (pexe, cid).
 */
public class Settings {
    private static final Settings sInstance = new Settings();
    private final ConcurrentHashMap<String, Object> mValues = new ConcurrentHashMap<String, Object>();

    public static Settings getInstance() {
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public <T> T getObjectForKey(String key) {
        return (T) mValues.get(key);
    }

    public void setObjectForKey(String key, Object value) {
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
    }

    public void removeObjectForKey(String key) {
        mValues.remove(key);
    }

    /**
     * 0 in portrait, 1 in landscape.
     */
    public int getDeviceOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }
}
