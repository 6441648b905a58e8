/*
 * Sends one RequestData as a UTF-8 JSON POST body to a fixed URL and reports the result to an
 * optional listener. HTTP 200 gives onSuccess(200), any other status gives onFail with that code,
 * and any exception gives onFail(-1). Each call opens its own connection and disconnects it.
 */
package com.pridalio.android.analytics.queue;

import com.pridalio.android.analytics.model.RequestData;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class HttpClient {
	private static final String TAG = "HttpRequest";

	String mUrl = null;
	RequestData mRequestData = null;
	boolean mUseUrlEncoding = false;
	HttpURLConnection mConnection = null;
	/**
	 * Same object as mConnection for https URLs; stays null for other URLs.
	 */
	HttpsURLConnection mHttpsUrlConnection;
	OnCompleteListener mListener = null;

	public HttpClient(String url, RequestData requestData, boolean useUrlEncoding) {
		mUrl = url;
		mRequestData = requestData;
		mUseUrlEncoding = useUrlEncoding;
	}

	/**
	 * Nothing is ever appended to the builder, so the returned string is empty; callers get the
	 * result only through the listener. onSuccess runs inside the try, so an exception it throws
	 * also leads to onFail(-1).
	 */
	public String request() throws Exception {
		StringBuilder sbResponse = new StringBuilder();

		try {
			URL url = new URL(mUrl);

			if (url.getProtocol().equals("https")) {
				mHttpsUrlConnection = (HttpsURLConnection) url.openConnection();
				mConnection = mHttpsUrlConnection;
			} else {
				mConnection = (HttpURLConnection) url.openConnection();
			}

			// Ten-second connect and read limits; a timeout throws and is reported as -1.
			mConnection.setConnectTimeout(10000);
			mConnection.setReadTimeout(10000);
			mConnection.setRequestMethod("POST");
			mConnection.setRequestProperty("Content-Type", "application/json");
			mConnection.setRequestProperty("Accept", "application/json");
			mConnection.setDoInput(true);
			mConnection.setDoOutput(true);
			
			mConnection.connect();
			
			OutputStream os = mConnection.getOutputStream();
			
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(os, "UTF-8"));
			
			writer.write(mRequestData.getJsonData());
			writer.flush();
			writer.close();
			os.close();

		     if (mConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
		    	if (mListener != null) {
		        	mListener.onSuccess(HttpURLConnection.HTTP_OK);
		        }	
		     } else {
		    	if (mListener != null) {
		        	mListener.onFail(mConnection.getResponseCode());
		        }
		     }

		} catch (Exception e) {
			e.printStackTrace();
			if (mListener != null) {
				mListener.onFail(-1);
			}
		} finally {
			// Runs on both success and failure, so no connection is left open.
			if (mConnection != null)
				mConnection.disconnect();
		}

		return sbResponse.toString();
	}

	public void setListener(OnCompleteListener listener) {
		mListener = listener;
	}

	public interface OnCompleteListener {
		public void onSuccess(int code);
		public void onFail(int code);
	}
}
