package com.ixrorio.hsp.auth;

import com.ixrorio.hsp.HSPOAuthData;

/**
 * The SDK's own form of the OAuth data a game hands in (HSPOAuthData).
 */
public class OAuthData {

	public static OAuthData convertOAuthData(HSPOAuthData oAuthData) {
		return new OAuthData();
	}
}
