package com.pridalio.android.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrorio.hsp.push.HSPPushManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The receiver of push messages: the push client broadcasts each message it gets, its data as the
 * intent's extras, and HSP's push listeners get that data (on the UI thread, where receivers run).
 */
public class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE_RECEIVED = "com.pridalio.android.pushsdk.MESSAGE_RECEIVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) || intent.getExtras() == null)
			return;
		Map<String, Object> message = new HashMap<String, Object>();
		for (String key : intent.getExtras().keySet())
			message.put(key, intent.getExtras().get(key));
		HSPPushManager.getInstance().onPushNotificationReceive(message);
	}
}
