// Stand-in for the Sina Weibo SDK's Oauth2AccessToken: a granted token and its user (both APIs'
// members: the older API's parseAccessToken and getters).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private String accessToken;
    private String refreshToken;
    private long expiresTime;
    private String uid;

    /** The token of an authorization's answer: expires_in is in seconds from now. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.accessToken = values.getString("access_token");
        token.refreshToken = values.getString("refresh_token");
        token.uid = values.getString("uid");
        try {
            token.expiresTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000;
        } catch (NumberFormatException e) {
            token.expiresTime = 0;
        }
        return token;
    }

    public boolean isSessionValid() {
        return accessToken != null && !accessToken.isEmpty() && expiresTime > System.currentTimeMillis();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public String getUid() {
        return uid;
    }
}
