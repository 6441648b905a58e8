package com.ixrorio.hspls.api;

import com.ixrorio.hsp.util.PreferenceUtil;

/**
 * The login server's auto-login token, saved at each login (HSPLoginService) and dropped with
 * the preferences at logout.
 */
public class AuthDataManager {
	public static final String PREF_AUTO_LOGIN_TOKEN = "hsp.autologin.token";

	/** The saved token, or "" when there is none. */
	public static String getAutoLoginTokenWithoutObject() {
		return PreferenceUtil.getPreferences().getString(PREF_AUTO_LOGIN_TOKEN, "");
	}
}
