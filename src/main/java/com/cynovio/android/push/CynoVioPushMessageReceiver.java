package com.cynovio.android.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.message.CynoVioRemoteMessage;

/**
 * The receiver of push messages: the push library broadcasts each message it gets, its data as
 * the intent's extras, to the app's subclass declared with ACTION_MESSAGE_RECEIVED.
 */
public class CynoVioPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_RECEIVED = "com.cynovio.android.push.MESSAGE_RECEIVED";
    public static final String EXTRA_SENDER_ID = "senderId";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            CynoVioPushMessage message = CynoVioPushMessage.from(intent.getExtras());
            onMessageReceived(context, new CynoVioRemoteMessage(message.getExtras().remove(EXTRA_SENDER_ID), message));
        }
    }

    public void onMessageReceived(Context context, CynoVioRemoteMessage remoteMessage) {
    }

    /**
     * The intent that a tap on the message's notification sends: the app's own content intent.
     */
    protected PendingIntent getNotificationServiceIntent(Context context, CynoVioRemoteMessage remoteMessage,
                                                         PendingIntent contentIntent) {
        return contentIntent;
    }
}
