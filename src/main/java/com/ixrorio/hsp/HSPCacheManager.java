package com.ixrorio.hsp;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

/**
 * The SDK's cache of member data. It belongs to one member: it is emptied when another member
 * logs in, and on logout, reset, withdrawal and mapping.
 */
public class HSPCacheManager {
	private static final String TAG = "HSPCacheManager";
	private static final String CACHE_NAME = "hsp.cache";
	private static final String KEY_MEMBER_NO = "memberNo";

	private static SharedPreferences getCache() {
		return ResourceUtil.getContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
	}

	/** Empties the cache when it was filled for another member than the one logged in now. */
	public static void checkMemberNoCanged() {
		long memberNo = HSPCore.getInstance().getMemberNo();
		if (getCache().getLong(KEY_MEMBER_NO, memberNo) != memberNo) {
			Log.i(TAG, "memberNo changed: cache truncated");
			truncateAllTables();
		}
		getCache().edit().putLong(KEY_MEMBER_NO, memberNo).commit();
	}

	public static void truncateAllTables() {
		Log.d(TAG, "truncateAllTables");
		getCache().edit().clear().commit();
	}
}
