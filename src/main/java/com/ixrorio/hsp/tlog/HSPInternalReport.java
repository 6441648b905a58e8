package com.ixrorio.hsp.tlog;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

/**
 * The SDK's internal indexes: each report goes to the SDK's log.
 */
public class HSPInternalReport {
	private static final String TAG = "HSPInternalReport";

	public enum INDEX {
		PUSH_REGISTER_FAILED, PUSH_REGISTER_SUCCESS
	}

	public static void reportIndex(INDEX index, Map<String, Object> customData, HSPResult result) {
		String report = index + " " + (customData == null ? "" : customData) + " " + (result == null ? "" : result);
		if (result == null || result.isSuccess()) {
			Log.i(TAG, report);
		} else {
			Log.e(TAG, report);
		}
	}
}
