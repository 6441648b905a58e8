package com.cynovio.android.push.notification.action;

import android.content.Context;
import android.content.Intent;

public class OpenAppActionHandler implements ActionHandler {
    @Override
    public void handle(Context context, NotificationActionIntent actionIntent) {
        ActionHandler.cancel(context, actionIntent);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
