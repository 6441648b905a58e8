package com.ixrorio.hsp.util;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;

import java.net.URLEncoder;
import java.util.Map;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static String getUrlEncodedString(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** URL-encodes with UTF-8; null gives "". */
	public static String getSafeUrlEncodedString(String str) {
		return str == null ? "" : getUrlEncodedString(str);
	}

	/** Appends the parameters, URL-encoded, as the query of the URL. */
	public static String makeRequestURLString(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				sb.append(separator).append(getSafeUrlEncodedString(param.getKey())).append('=').append(getSafeUrlEncodedString(param.getValue()));
				separator = '&';
			}
		}
		return sb.toString();
	}

	public static String getToastLoginUrl(String idp, Map<String, String> params) {
		return getToastLoginUrl(idp, params, true);
	}

	/**
	 * The token-login URL of the login server that the launching info names, for an IdP and
	 * its login parameters (an access token or an authorization code).
	 */
	public static String getToastLoginUrl(String idp, Map<String, String> params, boolean agree) {
		String url = LncInfoManager.getLoginUrlMap().get("toastLoginUrl") + "tokenLogin.nhn?agreeYn=" + (agree ? "Y" : "N")
				+ "&returnType=JSON&snsCd=" + getSafeUrlEncodedString(idp) + "&clientId=" + getSafeUrlEncodedString(LncInfoManager.getIdpClientId());
		return makeRequestURLString(url, params);
	}
}
