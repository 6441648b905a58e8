package com.ixrorio.hsp.push;

import android.content.Context;

import com.ixrorio.hsp.HSPMessage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The member's push subscription (through TCPushFCMRegister) and the game's listeners of push
 * notifications.
 */
public class HSPPushManager {
	private static final HSPPushManager sInstance = new HSPPushManager();

	private final Set<HSPMessage.HSPReceivePushNotificationListener> mListeners = new LinkedHashSet<HSPMessage.HSPReceivePushNotificationListener>();

	public static HSPPushManager getInstance() {
		return sInstance;
	}

	public boolean requestSubscription(Context context, String appName) {
		return TCPushFCMRegister.requestSubscription();
	}

	public boolean requestUnsubscription(Context context, long memberNo) {
		return TCPushFCMRegister.requestUnsubscription(memberNo);
	}

	public synchronized void addPushNotificationReceiveListener(HSPMessage.HSPReceivePushNotificationListener listener) {
		mListeners.add(listener);
	}

	public synchronized void removePushNotificationReceiveListener(HSPMessage.HSPReceivePushNotificationListener listener) {
		mListeners.remove(listener);
	}

	/** Hands a received push message's data to each listener. */
	public synchronized void onPushNotificationReceive(Map<String, Object> message) {
		for (HSPMessage.HSPReceivePushNotificationListener listener : new ArrayList<HSPMessage.HSPReceivePushNotificationListener>(mListeners))
			listener.onPushNotificationReceive(message);
	}
}
