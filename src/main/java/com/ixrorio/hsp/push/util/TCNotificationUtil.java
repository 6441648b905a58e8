package com.ixrorio.hsp.push.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * The notification channel of the SDK's pushes ("default-channel", as the push options name it).
 */
public class TCNotificationUtil {
	public static final String CHANNEL_ID = "default-channel";

	public static void initializeNotificationChannel(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					ResourceUtil.getString("hsp.push.channel.name"), NotificationManager.IMPORTANCE_DEFAULT));
		}
	}
}
