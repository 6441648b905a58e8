package com.ixrorio.hsp.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the UI thread: at once when called there, else posted to the main looper.
 */
public class UiThreadUtil {
	private static Handler sHandler;

	public static synchronized void init() {
		if (sHandler == null)
			sHandler = new Handler(Looper.getMainLooper());
	}

	public static void runOnUiThread(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			init();
			sHandler.post(task);
		}
	}
}
