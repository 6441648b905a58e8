package com.ixrorio.hsp.auth;

/**
 * The IdPs a game may log in with by token (HSPCore.login with an authType).
 */
public final class AuthTypes {
	public static final String GOOGLE = "google";
	public static final String FACEBOOK = "facebook";
	public static final String TWITTER = "twitter";
	public static final String WEIBO = "weibo";
}
