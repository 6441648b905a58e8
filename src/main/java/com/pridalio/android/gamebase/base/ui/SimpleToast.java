package com.pridalio.android.gamebase.base.ui;

import android.app.Activity;
import android.widget.Toast;

public final class SimpleToast {
    private SimpleToast() {
    }

    /**
     * Shows a toast on the activity's main thread; duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1).
     */
    public static void showToast(final Activity activity, final String message, final int duration) {
        activity.runOnUiThread(() -> Toast.makeText(activity, message, duration).show());
    }
}
