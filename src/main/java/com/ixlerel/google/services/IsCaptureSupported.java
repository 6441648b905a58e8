/*
 * Reports to a Unity receiver whether the device supports Play Games video capture. It checks
 * three sources in order: a static in-memory flag, a boolean in shared preferences, then a live
 * query on a connected client. Only a positive answer is remembered, in both the flag and the
 * preference, so a device once found supported skips later queries, even after a restart. A
 * negative or failed check is retried on the next job. The result goes out as okSign when
 * supported and null otherwise.
 */
package com.ixlerel.google.services;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.ixlerel.common.IContextProvider;
import com.ixlerel.common.Logger;
import com.ixlerel.google.R;
import com.ixlerel.google.Service;

public class IsCaptureSupported extends Service {

	private IContextProvider callback_obj;
	/**
	 * Shared by all instances; once set to true it is never reset during the process.
	 */
	private static boolean is_supported_cache = false;
	private String receiverName, receiverMethod, okSign;
	private static final String pref_key = "lc_android_native_is_capture_supported";

	public IsCaptureSupported(IContextProvider callback_obj, String receiverName,
			String receiverMethod, String okSign) {
		super();
		Logger.log("IsCaptureSupported created. Message receiver object's name is "
				+ receiverName + ", address is " + receiverMethod + ", ok sign is " + okSign);
		this.callback_obj = callback_obj;
		this.receiverName = receiverName;
		this.receiverMethod = receiverMethod;
		this.okSign = okSign;
	}

	@Override
	protected void job(Activity activity, GoogleApiClient api_client)
			throws Exception {
		super.job(activity, api_client);
		boolean query_result = false;
		if (is_supported_cache) {
			Logger.log("is_supported_cached is true");
			query_result = true;
		} else {

			String pref_name = activity.getString(R.string.LCAndroidNative_google_pref_name);
			Logger.log("shared pref name : " + pref_name);
			SharedPreferences pref = activity
					.getSharedPreferences(pref_name, 0);
			boolean pref_support = pref.getBoolean(pref_key, false);
			if (pref_support) {
				Logger.log("preference says is_support true");
				query_result = true;
				is_supported_cache = true;
			} else {
				// A null or disconnected client leaves query_result false and caches nothing, so
				// the next job queries again.
				if (api_client != null && api_client.isConnected()) {
					Logger.log("querying is_support from api client...");
					boolean api_result = Games.Videos
							.isCaptureSupported(api_client);
					if (api_result) {
						Logger.log("query result : isCaptureSupported true");
						query_result = true;
						is_supported_cache = true;
						SharedPreferences.Editor ed = pref.edit();
						ed.putBoolean(pref_key, true);
						ed.commit();
					} else {
						Logger.log("query result : isCaptureSupported false");
					}
				} else {
					Logger.error("IsCaptureSupported job started but client is null");
				}
			}
		}
		// When the provider is UnityBinderObject, a null sign reaches Unity as an empty string.
		callback_obj.callback(receiverName, receiverMethod, query_result ? okSign : null);
	}

}
