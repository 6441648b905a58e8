package com.ixrorio.hsp.auth.lnc;

import android.content.Context;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;


/**
 * The launching (LNC) info: what the HSP server the SDK starts from (launchingServerUrl of
 * HSPConfiguration.xml) hands out, as one JSON object. It names the other servers (mashup,
 * server push, image, notice, BIP, login), the IdP credentials, the payment, push and CGP
 * settings, and whether the game may be played.
 */
public class LncInfoManager {
	private static final String TAG = "LncInfoManager";

	private static JSONObject sInfo = new JSONObject();

	/**
	 * Fetches the launching info of the configured zone; blocking. Returns whether it arrived;
	 * the info fetched before stays otherwise.
	 */
	public static boolean requestLaunchingInfo(Context context) {
		HSPConfiguration configuration = HSPConfiguration.getInstance(context);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(configuration.getLaunchingServerUrl()
					+ "?zone=" + configuration.getLaunchingZone()).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			try (InputStream in = connection.getInputStream()) {
				sInfo = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Fail to get the launching info", e);
			return false;
		}
	}

	private static Map<String, Object> getMap(String key) {
		JSONObject object = sInfo.optJSONObject(key);
		if (object == null)
			return null;
		Map<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
			String name = keys.next();
			map.put(name, object.opt(name));
		}
		return map;
	}

	public static boolean isPlayable() {
		return sInfo.optBoolean("playable");
	}

	public static String getMashupUrl() {
		return sInfo.optString("mashupUrl");
	}

	/** host:port of the server-push connection. */
	public static String getServerPushAddress() {
		return sInfo.optString("serverPushAddress");
	}

	public static String getImageServerUrl() {
		return sInfo.optString("imageServerUrl");
	}

	public static String getNoticeServerUrl() {
		return sInfo.optString("noticeServerUrl");
	}

	public static String getBipServerUrl() {
		return sInfo.optString("bipServerUrl");
	}

	public static Map<String, Object> getPaymentInfoMap() {
		return getMap("paymentInfo");
	}

	public static Map<String, Object> getCGPInfoMap() {
		return getMap("cgpInfo");
	}

	public static Map<String, Object> getLoginUrlMap() {
		return getMap("loginUrl");
	}

	public static String getToastCloudPushAppKey() {
		return sInfo.optString("toastCloudPushAppKey");
	}

	public static String getIdpClientId() {
		return sInfo.optString("idpClientId");
	}

	public static LncIdpInfo getIdpInfo(String idp) {
		JSONObject idps = sInfo.optJSONObject("idpInfo");
		JSONObject info = idps == null ? null : idps.optJSONObject(idp);
		return info == null ? null : new LncIdpInfo(info);
	}

	/** Without its query part. */
	public static String getDevicePossessionUrl() {
		return sInfo.optString("devicePossessionUrl");
	}

	public static boolean hasGDPRParameters() {
		return sInfo.optString("gdprTermsUrl").length() > 0;
	}

	public static String getGDPRTermsUrl() {
		return sInfo.optString("gdprTermsUrl");
	}
}
