package com.cynovio.android.push.notification.action;

import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;

import com.cynovio.android.push.listener.PushAction;
import com.cynovio.android.push.message.CynoVioPushMessage;

/**
 * The broadcast of a notification's action button: the action, the message, the notification's id,
 * the action's link (OPEN_URL) and the text that the user typed (REPLY, as RemoteInput KEY_REPLY).
 */
public class NotificationActionIntent {
    public static final String ACTION = "com.cynovio.android.push.NOTIFICATION_ACTION";
    public static final String EXTRA_ACTION_TYPE = "actionType";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_NOTIFICATION_ID = "notificationId";
    public static final String EXTRA_LINK = "link";
    public static final String KEY_REPLY = "reply";

    private final PushAction.ActionType actionType;
    private final CynoVioPushMessage pushMessage;
    private final int notificationId;
    private final String link;
    private final CharSequence replyText;

    private NotificationActionIntent(PushAction.ActionType actionType, CynoVioPushMessage pushMessage,
                                     int notificationId, String link, CharSequence replyText) {
        this.actionType = actionType;
        this.pushMessage = pushMessage;
        this.notificationId = notificationId;
        this.link = link;
        this.replyText = replyText;
    }

    /**
     * The action of the intent, or null when the intent is no such action.
     */
    public static NotificationActionIntent parse(Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction()) || intent.getBundleExtra(EXTRA_MESSAGE) == null) {
            return null;
        }
        PushAction.ActionType type;
        try {
            type = PushAction.ActionType.valueOf(String.valueOf(intent.getStringExtra(EXTRA_ACTION_TYPE)));
        } catch (IllegalArgumentException e) {
            return null;
        }
        Bundle reply = RemoteInput.getResultsFromIntent(intent);
        return new NotificationActionIntent(type, CynoVioPushMessage.from(intent.getBundleExtra(EXTRA_MESSAGE)),
                intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0), intent.getStringExtra(EXTRA_LINK),
                reply == null ? null : reply.getCharSequence(KEY_REPLY));
    }

    public PushAction.ActionType getActionType() {
        return actionType;
    }

    public CynoVioPushMessage getPushMessage() {
        return pushMessage;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getLink() {
        return link;
    }

    public CharSequence getReplyText() {
        return replyText;
    }
}
