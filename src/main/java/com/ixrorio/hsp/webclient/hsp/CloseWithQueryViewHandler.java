package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

/**
 * Web-client action hsp://closeWithQueryView?query: the page closes and leaves its query to be
 * read once.
 */
public class CloseWithQueryViewHandler {
	private static String sQuery;

	public static synchronized void handle(String url) {
		sQuery = Uri.parse(url).getEncodedQuery();
	}

	/** The query of the last closeWithQueryView, cleared by reading it; null when none is left. */
	public static synchronized String getQueryOnlyValidOnce() {
		String query = sQuery;
		sQuery = null;
		return query;
	}
}
