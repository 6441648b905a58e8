package com.ixrorio.hsp;

/**
 * The OAuth providers a member can log in with. The name is the provider string the login
 * server and the IdP login services use.
 */
public final class HSPOAuthProvider {
	public static final HSPOAuthProvider GUEST = new HSPOAuthProvider("guest");
	public static final HSPOAuthProvider NAVER = new HSPOAuthProvider("naver");
	public static final HSPOAuthProvider TWITTER = new HSPOAuthProvider("twitter");
	public static final HSPOAuthProvider WEIBO = new HSPOAuthProvider("weibo");
	public static final HSPOAuthProvider GOOGLE = new HSPOAuthProvider("google");
	public static final HSPOAuthProvider FACEBOOK = new HSPOAuthProvider("facebook");

	private final String mName;

	private HSPOAuthProvider(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	@Override
	public String toString() {
		return mName;
	}
}
