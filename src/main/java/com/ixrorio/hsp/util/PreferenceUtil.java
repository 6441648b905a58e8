package com.ixrorio.hsp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * The SDK's preference stores: the default one (login data, cleared on logout, reset and
 * withdraw) and one named after the app's package, which keeps device and settings values,
 * the encrypted ones among them.
 */
public class PreferenceUtil {
	private static final String PREF_NAME = "hsp_preferences";
	private static final String ENCRYPTION_SEED = "hsppreference";

	public static SharedPreferences getPreferences() {
		return ResourceUtil.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getPreferencesWithPackageNm(Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static void savePreference(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	public static void savePreferenceWithPackg(String key, String value) {
		savePreferenceWithPackg(ResourceUtil.getContext(), key, value);
	}

	public static void savePreferenceWithPackg(Context context, String key, String value) {
		getPreferencesWithPackageNm(context).edit().putString(key, value).commit();
	}

	public static void savePreferenceWithPackg(String key, boolean value) {
		getPreferencesWithPackageNm(ResourceUtil.getContext()).edit().putBoolean(key, value).commit();
	}

	public static String getValPreferenceWithPackg(String key) {
		return getValPreferenceWithPackg(ResourceUtil.getContext(), key);
	}

	public static String getValPreferenceWithPackg(Context context, String key) {
		return getPreferencesWithPackageNm(context).getString(key, "");
	}

	public static boolean getBooleanValPreferenceWithPackg(String key) {
		return getPreferencesWithPackageNm(ResourceUtil.getContext()).getBoolean(key, false);
	}

	public static boolean containsValPreferenceWithPackg(String key) {
		return getPreferencesWithPackageNm(ResourceUtil.getContext()).contains(key);
	}

	public static void saveAndEncPreference(String key, String value) {
		try {
			savePreferenceWithPackg(key, AES128.encrypt(ENCRYPTION_SEED, value));
		} catch (Exception e) {
			Log.e("PreferenceUtil", "Fail to encrypt " + key, e);
		}
	}

	/** The decrypted value, or "" when it is missing or unreadable. */
	public static String getEncValPreference(String key) {
		String value = getValPreferenceWithPackg(key);
		try {
			return value.isEmpty() ? "" : AES128.decrypt(ENCRYPTION_SEED, value);
		} catch (Exception e) {
			Log.e("PreferenceUtil", "Fail to decrypt " + key, e);
			return "";
		}
	}

	public static void clearPrefereces() {
		getPreferences().edit().clear().commit();
	}
}
