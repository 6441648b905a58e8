/*
 * Handles the broadcast sent when a notification action is chosen. The intent is parsed into a
 * NotificationActionIntent, an OPENED analytics event is sent for every action type except
 * DISMISS, and the parsed intent is passed to a handler picked by its action type.
 */
package com.cynovio.android.push.notification.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.analytics.CynoVioPushAnalytics;
import com.cynovio.android.push.listener.PushAction;

/**
 * {@link NotificationAction} 의 지정된 동작을 처리하기 위한 BroadcastReceiver.
 */
public class NotificationActionReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationActionReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        handleActionIntent(context, intent);
    }

    private void handleActionIntent(final Context context, final Intent intent) {
        final NotificationActionIntent actionIntent = NotificationActionIntent.parse(intent);
        // parse yields null for an intent it cannot read, and the broadcast then ends after a
        // warning, with no analytics event and no handler.
        if (actionIntent == null) {
            PushLog.w(TAG, "Intent for Notification.Action is invalid : " + intent);
            return;
        }

        final PushAction.ActionType actionType = actionIntent.getActionType();

        // The event depends on the message's own analytics flag and is sent before the handler
        // runs, so dismissing a notification is never counted as opening it.
        if (actionType != PushAction.ActionType.DISMISS && actionIntent.getPushMessage().isAnalyticsEnabled()) {
            CynoVioPushAnalytics.sendEvent(context,
                    CynoVioPushAnalytics.getAnalyticsEvent(context, "OPENED", actionIntent.getPushMessage()));
        }

        ActionHandler handler = null;

        // A new handler instance is created for each broadcast, one class per action type.
        switch (actionType) {
            case REPLY:
                handler = new ReplyActionHandler();
                break;
            case OPEN_APP:
                handler = new OpenAppActionHandler();
                break;
            case OPEN_URL:
                handler = new OpenUrlActionHandler();
                break;
            case DISMISS:
                handler = new DismissActionHandler();
                break;
        }

        handler.handle(context, actionIntent);
    }
}
