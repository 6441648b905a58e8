package com.cynovio.android.push.notification.action;

import android.content.Context;

public class DismissActionHandler implements ActionHandler {
    @Override
    public void handle(Context context, NotificationActionIntent actionIntent) {
        ActionHandler.cancel(context, actionIntent);
    }
}
