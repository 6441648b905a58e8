package com.ixrorio.hsp.debug;

import android.os.SystemClock;

import com.ixrorio.hsp.util.Log;

/**
 * Time measures of the SDK's flows (such as "Complete" for a login), logged once debugging is
 * enabled.
 */
public class ProfilingManager {
	private static final String TAG = "ProfilingManager";

	private static boolean sEnabled;

	public static synchronized void enable() {
		sEnabled = true;
	}

	public static synchronized void clearProfileData() {
		if (sEnabled) {
			Log.d(TAG, "clear at " + SystemClock.elapsedRealtime());
		}
	}

	public static synchronized void startTimeMeasure(String name) {
		if (sEnabled) {
			Log.d(TAG, "start " + name + " at " + SystemClock.elapsedRealtime());
		}
	}
}
