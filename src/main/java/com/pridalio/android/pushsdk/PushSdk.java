package com.pridalio.android.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Client of the cloud push server: registers this device's push token for a user of an app,
 * with the user's consents, and reads them back. Each call returns at once (0, or the error
 * that refused it) and answers later through its listener, from a worker thread.
 */
public class PushSdk {
	public static final int ERROR_SYSTEM_FAIL = 1;
	public static final int ERROR_NETWORK_FAIL = 2;
	public static final int ERROR_SERVER_FAIL = 3;
	public static final int ERROR_ALREADY_IN_PROGRESS = 4;
	public static final int ERROR_INVALID_PARAMETERS = 5;

	private static final String SERVER_URL = "https://api-push.cloud.pridalio.com/push/v2.0/appkeys/";
	private static final String[] TOKEN_OPTIONS = {"isNotificationAgreement", "isAdAgreement", "isNightAdAgreement",
			"channel", "pushType", "country", "language"};

	private static boolean sInProgress;

	public interface OnRegister {
		void fire(int errorNo);
	}

	public interface OnQuery {
		void fire(int errno, Map customData);
	}

	public static int register(String appKey, String userId, final OnRegister listener, HashMap<String, Object> options) {
		final JSONObject token = new JSONObject();
		try {
			token.put("userId", userId);
			token.put("token", getDeviceToken((Context) options.get("activity"), (String) options.get("senderId")));
			for (String key : TOKEN_OPTIONS) {
				token.put(key, options.get(key));
			}
		} catch (Exception e) {
			return ERROR_INVALID_PARAMETERS;
		}
		return send(appKey, userId, "POST", token, new Answer() {
			@Override
			public void fire(int errorNo, JSONObject answer) {
				listener.fire(errorNo);
			}
		});
	}

	public static int query(String appKey, String userId, final OnQuery listener, HashMap<String, Object> options) {
		return send(appKey, userId, "GET", null, new Answer() {
			@Override
			public void fire(int errorNo, JSONObject answer) {
				Map<String, Object> customData = new HashMap<String, Object>();
				if (answer != null) {
					JSONObject token = answer.optJSONObject("token");
					customData.put("isAdAgreement", token != null && token.optBoolean("isAdAgreement"));
					customData.put("isNightAdAgreement", token != null && token.optBoolean("isNightAdAgreement"));
				}
				listener.fire(errorNo, customData);
			}
		});
	}

	private interface Answer {
		void fire(int errorNo, JSONObject answer);
	}

	/** The device's token for a sender, made once and kept. */
	private static String getDeviceToken(Context context, String senderId) {
		if (senderId == null || senderId.isEmpty())
			throw new IllegalArgumentException("senderId");
		SharedPreferences preferences = context.getSharedPreferences("pushsdk", Context.MODE_PRIVATE);
		String token = preferences.getString("token." + senderId, null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			preferences.edit().putString("token." + senderId, token).commit();
		}
		return token;
	}

	private static int send(final String appKey, final String userId, final String method, final JSONObject body, final Answer answer) {
		if (appKey == null || appKey.isEmpty() || userId == null || userId.isEmpty())
			return ERROR_INVALID_PARAMETERS;
		synchronized (PushSdk.class) {
			if (sInProgress)
				return ERROR_ALREADY_IN_PROGRESS;
			sInProgress = true;
		}
		new Thread("PushSdk") {
			@Override
			public void run() {
				int errorNo = 0;
				JSONObject json = null;
				try {
					String url = SERVER_URL + URLEncoder.encode(appKey, "UTF-8") + "/tokens"
							+ (body == null ? "?userId=" + URLEncoder.encode(userId, "UTF-8") : "");
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod(method);
					if (body != null) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/json");
						try (OutputStream out = connection.getOutputStream()) {
							out.write(body.toString().getBytes("UTF-8"));
						}
					}
					ByteArrayOutputStream content = new ByteArrayOutputStream();
					try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
						byte[] buffer = new byte[4096];
						for (int n; in != null && (n = in.read(buffer)) > 0; )
							content.write(buffer, 0, n);
					}
					json = new JSONObject(content.toString("UTF-8"));
					if (!json.getJSONObject("header").optBoolean("isSuccessful"))
						errorNo = ERROR_SERVER_FAIL;
				} catch (java.io.IOException e) {
					errorNo = ERROR_NETWORK_FAIL;
				} catch (Exception e) {
					errorNo = ERROR_SYSTEM_FAIL;
				}
				synchronized (PushSdk.class) {
					sInProgress = false;
				}
				answer.fire(errorNo, errorNo == 0 ? json : null);
			}
		}.start();
		return 0;
	}
}
