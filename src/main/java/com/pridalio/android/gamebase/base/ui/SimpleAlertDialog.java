package com.pridalio.android.gamebase.base.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * An alert dialog with one or two buttons, shown on the activity's main thread from any thread.
 */
public final class SimpleAlertDialog {
    private SimpleAlertDialog() {
    }

    public static void show(Activity activity, String title, String message, String button,
                            DialogInterface.OnClickListener listener, boolean cancelable) {
        show(activity, title, message, button, listener, null, null, cancelable);
    }

    public static void show(final Activity activity, final String title, final String message,
                            final String positiveButton, final DialogInterface.OnClickListener positiveListener,
                            final String negativeButton, final DialogInterface.OnClickListener negativeListener,
                            final boolean cancelable) {
        activity.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positiveButton, positiveListener)
                    .setCancelable(cancelable);
            if (negativeButton != null) {
                builder.setNegativeButton(negativeButton, negativeListener);
            }
            builder.create().show();
        });
    }
}
