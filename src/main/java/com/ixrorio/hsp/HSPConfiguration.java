package com.ixrorio.hsp;

import android.content.Context;
import android.util.Xml;

import com.ixrorio.hsp.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK settings, read once from the asset HSPConfiguration.xml: each element under the root
 * is one key with its text as the value.
 */
public class HSPConfiguration {
	private static final String TAG = "HSPConfiguration";
	private static final String FILE_NAME = "HSPConfiguration.xml";

	private static HSPConfiguration sInstance;

	private final Map<String, String> mValues;

	private HSPConfiguration(Map<String, String> values) {
		mValues = values;
	}

	/**
	 * Returns the cached configuration, reading it from the context's assets on first use; null
	 * when there is neither a cached one nor a readable file.
	 */
	public static synchronized HSPConfiguration getInstance(Context context) {
		if (sInstance == null && context != null) {
			try (InputStream in = context.getAssets().open(FILE_NAME)) {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				Map<String, String> values = new HashMap<String, String>();
				String key = null;
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && parser.getDepth() > 1) {
						key = parser.getName();
						values.put(key, "");
					} else if (event == XmlPullParser.TEXT && key != null) {
						values.put(key, parser.getText().trim());
					} else if (event == XmlPullParser.END_TAG) {
						key = null;
					}
				}
				sInstance = new HSPConfiguration(values);
			} catch (Exception e) {
				Log.e(TAG, "Fail to read " + FILE_NAME, e);
			}
		}
		return sInstance;
	}

	private String get(String key) {
		return mValues.get(key);
	}

	private boolean is(String key) {
		return Boolean.parseBoolean(mValues.get(key));
	}

	public String getLaunchingServerUrl() {
		return get("launchingServerUrl");
	}

	public String getLaunchingZone() {
		return get("launchingZone");
	}

	public String getServiceDomain() {
		return get("serviceDomain");
	}

	public boolean isUsePush() {
		return is("usePush");
	}

	public String getFcmSenderId() {
		return get("FCM_SENDER_ID");
	}

	public String getGcmProjectNum() {
		return get("GCM_PROJECT_NUM");
	}

	public boolean isResendFailedData() {
		return is("resendFailedData");
	}

	public String getTopbarColor() {
		return get("topbarColor");
	}

	public String getDebugLevel() {
		return get("debugLevel");
	}

	public boolean isUseAutoSuspend() {
		return is("useAutoSuspend");
	}

	public boolean isToastType() {
		return is("toastType");
	}

	public boolean isEnforceApp2WebFacebook() {
		return is("enforceApp2WebFacebook");
	}

	@Override
	public String toString() {
		return "HSPConfiguration " + mValues;
	}
}
