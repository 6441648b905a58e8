package com.ixrorio.hsp.cgp.processor;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * The orientation of the game's screen, as the CGP pages take it (screenOrientation).
 */
public class ScreenUtil {
	public enum ScreenOrientation {
		PORTRAIT(Configuration.ORIENTATION_PORTRAIT),
		LANDSCAPE(Configuration.ORIENTATION_LANDSCAPE);

		private final int value;

		private ScreenOrientation(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static ScreenOrientation getScreenOrientation(Activity activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? ScreenOrientation.LANDSCAPE : ScreenOrientation.PORTRAIT;
	}
}
