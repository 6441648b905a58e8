// Stand-in for the Sina Weibo SDK's Oauth2AccessToken: a granted token and its user.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private String accessToken;
    private String uid;

    public String getAccessToken() {
        return accessToken;
    }

    public String getUid() {
        return uid;
    }
}
