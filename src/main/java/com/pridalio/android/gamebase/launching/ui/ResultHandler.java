package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;

/**
 * Starts the maintenance screen for a result, and calls back when it closes.
 */
public class ResultHandler {
    private int requestCode = -1;
    private Runnable onClose;

    public void launchMaintenance(Activity activity, String message, LaunchingMaintenanceInfo info,
                                  Runnable onClose, int requestCode) {
        this.requestCode = requestCode;
        this.onClose = onClose;
        activity.startActivityForResult(new Intent(activity, MaintenanceActivity.class)
                .putExtra(MaintenanceActivity.EXTRA_MESSAGE, message)
                .putExtra(MaintenanceActivity.EXTRA_INFO, info), requestCode);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && onClose != null) {
            Runnable callback = onClose;
            onClose = null;
            callback.run();
        }
    }
}
