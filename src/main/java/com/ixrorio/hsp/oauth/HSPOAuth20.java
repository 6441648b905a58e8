package com.ixrorio.hsp.oauth;

/**
 * The OAuth 2.0 data of an IdP: the provider, the app's consumer key and secret, and the user's
 * access token where there is one.
 */
public class HSPOAuth20 {
	private final String mServiceProvider;
	private final String mConsumerKey;
	private final String mConsumerSecret;
	private final String mAccessToken;

	public HSPOAuth20(String serviceProvider, String consumerKey, String consumerSecret, String accessToken) {
		mServiceProvider = serviceProvider;
		mConsumerKey = consumerKey;
		mConsumerSecret = consumerSecret;
		mAccessToken = accessToken;
	}

	public String getServiceProvider() {
		return mServiceProvider;
	}

	public String getConsumerKey() {
		return mConsumerKey;
	}

	public String getConsumerSecret() {
		return mConsumerSecret;
	}

	public boolean hasAccessToken() {
		return mAccessToken != null && !mAccessToken.isEmpty();
	}

	public String getAccessToken() {
		return mAccessToken;
	}
}
