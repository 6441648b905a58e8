package com.cynovio.android.push.notification.action;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Carries out one kind of notification action.
 */
public interface ActionHandler {
    void handle(Context context, NotificationActionIntent actionIntent);

    /** Every action closes its notification. */
    static void cancel(Context context, NotificationActionIntent actionIntent) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(actionIntent.getNotificationId());
    }
}
