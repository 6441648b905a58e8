package com.pridalio.android.pushsdk;

import android.content.Context;
import android.util.Log;

/**
 * Analytics of received and opened pushes, for the push collector of an app key.
 */
public class PushAnalytics {

	public static void initialize(Context context, String collectorUrl, String appKey) {
		Log.d("PushAnalytics", "initialize " + collectorUrl + " " + appKey);
	}
}
