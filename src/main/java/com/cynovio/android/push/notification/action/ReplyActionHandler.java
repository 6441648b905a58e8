package com.cynovio.android.push.notification.action;

import android.content.Context;

import com.cynovio.android.push.PushLog;

public class ReplyActionHandler implements ActionHandler {
    @Override
    public void handle(Context context, NotificationActionIntent actionIntent) {
        ActionHandler.cancel(context, actionIntent);
        PushLog.i("ReplyActionHandler", "Reply to " + actionIntent.getPushMessage().getMessageId() + " : " + actionIntent.getReplyText());
    }
}
