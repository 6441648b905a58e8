package com.pridalio.android.analytics.common.utils;

import android.content.Context;

public final class ManifestUtil {
    private ManifestUtil() {
    }

    /**
     * The application's label from the manifest.
     */
    public static String getDefaultAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
