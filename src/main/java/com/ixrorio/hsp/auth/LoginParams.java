package com.ixrorio.hsp.auth;

/**
 * The keys of the token map of HSPCore.login with an authType.
 */
public final class LoginParams {
	public static final String ACCESS_TOKEN = "accessToken";
	public static final String CODE = "code";
}
