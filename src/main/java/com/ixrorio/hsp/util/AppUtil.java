package com.ixrorio.hsp.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixrorio.hsp.ui.ResourceUtil;

public class AppUtil {
	private static final String TAG = "AppUtil";

	public static String getDefaultAppName(Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	/**
	 * Whether an app is installed: by its URL scheme (an app that handles the URL) or by its
	 * package name; the other argument is "".
	 */
	public static boolean isExistApp(String urlScheme, String packageName) {
		PackageManager pm = ResourceUtil.getContext().getPackageManager();
		if (!StringUtil.isEmpty(urlScheme)) {
			return new Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme)).resolveActivity(pm) != null;
		}
		try {
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the store page of a game. The tag names where the link was taken from and goes with
	 * the log.
	 */
	public static void launchStore(int gameNo, String separator, String storeUrl, String tag) {
		Log.d(TAG, "launchStore " + gameNo + separator + tag + " : " + storeUrl);
		Context context = ResourceUtil.getActivity() != null ? ResourceUtil.getActivity() : ResourceUtil.getContext();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
		if (ResourceUtil.getActivity() == null)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "Fail to launch store", e);
		}
	}
}
