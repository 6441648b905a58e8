package com.ixrorio.hsp.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The device as the SDK's screens control it: orientation, back key and keyboard of the SDK's
 * activity.
 */
public class DeviceController {
	private static HSPUiActivity sActivity;

	static void setActivity(HSPUiActivity activity) {
		sActivity = activity;
	}

	static void removeActivity() {
		sActivity = null;
	}

	/** Configuration.ORIENTATION_* of the SDK's activity, else of the app. */
	public static int getOrientation() {
		Context context = sActivity != null ? sActivity : ResourceUtil.getContext();
		return context.getResources().getConfiguration().orientation;
	}

	static void lockOrientation(int orientation) {
		if (sActivity != null) sActivity.lockOrientation(orientation);
	}

	static void unlockOrientation() {
		if (sActivity != null) sActivity.unlockOrientation();
	}

	static void enableBackButton() {
		if (sActivity != null) sActivity.enableBackButton();
	}

	static void disableBackButton() {
		if (sActivity != null) sActivity.disableBackButton();
	}

	public static void hideKeyboard() {
		if (sActivity == null) return;
		View focus = sActivity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager input = (InputMethodManager) sActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			input.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
