package com.ixrorio.hsp;

import com.ixrorio.hsp.util.Log;

/**
 * The logged-in member's profile.
 */
public class HSPMyProfile {
	private static final String TAG = "HSPMyProfile";

	/** The member behind the profile changed (after a mapping): every property is to be re-read. */
	public static void notifyMyProfileAllPropertiesChange() {
		Log.d(TAG, "notifyMyProfileAllPropertiesChange: " + HSPCore.getInstance().getMemberNo());
	}
}
