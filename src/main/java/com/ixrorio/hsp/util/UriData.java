package com.ixrorio.hsp.util;

import android.net.Uri;

/**
 * A URL as the SDK's web pages call it: for "hsp://closeView" the scheme is "hsp" and the
 * action "closeView" (the host part). Parts that are missing are "".
 */
public class UriData {
	private final String mScheme;
	private final String mAction;

	private UriData(String scheme, String action) {
		mScheme = scheme == null ? "" : scheme;
		mAction = action == null ? "" : action;
	}

	public static UriData createUriData(String url) {
		Uri uri = Uri.parse(url == null ? "" : url);
		return new UriData(uri.getScheme(), uri.getHost());
	}

	public String getScheme() {
		return mScheme;
	}

	public String getAction() {
		return mAction;
	}
}
