package com.ixrorio.hsp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrorio.hsp.ui.ResourceUtil;

public class NetworkUtil {

	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) ResourceUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
