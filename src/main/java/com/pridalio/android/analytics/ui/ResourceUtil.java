package com.pridalio.android.analytics.ui;

import android.content.Context;

/**
 * Looks the app's resources up by name.
 */
public final class ResourceUtil {
    private static Context sContext;

    private ResourceUtil() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * 0 when the resource is missing or initialize() has not run.
     */
    public static int getResourceId(String name, String defType) {
        Context context = sContext;
        return context == null ? 0 : context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
}
