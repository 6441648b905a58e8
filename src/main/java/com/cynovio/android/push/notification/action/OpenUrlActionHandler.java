package com.cynovio.android.push.notification.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cynovio.android.push.PushLog;

public class OpenUrlActionHandler implements ActionHandler {
    @Override
    public void handle(Context context, NotificationActionIntent actionIntent) {
        ActionHandler.cancel(context, actionIntent);
        if (actionIntent.getLink() == null) {
            PushLog.w("OpenUrlActionHandler", "The action has no link.");
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(actionIntent.getLink()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
