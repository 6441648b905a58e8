package com.pridalio.android.analytics.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class WebUtil {
    private WebUtil() {
    }

    /**
     * Opens the URL in the device's browser.
     */
    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
