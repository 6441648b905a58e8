package com.ixrorio.hsp;

import com.ixrorio.hsp.util.Log;

/**
 * Resends achievements and ranking scores whose earlier report failed. This SDK build reports
 * neither, so nothing is ever cached to resend.
 */
public class FailedDataCacheManager {
	private static final String TAG = "FailedDataCacheManager";

	public static void reportCachedAchievementIDs() {
		Log.d(TAG, "reportCachedAchievementIDs: nothing cached");
	}

	public static void reportCachedRankingScores() {
		Log.d(TAG, "reportCachedRankingScores: nothing cached");
	}
}
