package com.pridalio.android.gamebase.base.data;

import java.util.Map;

/**
 * The settings of an IdP that its adapter initializes with.
 */
public class AuthProviderConfiguration {
    private final String providerName;
    private final String clientId;
    private final String clientSecret;
    private final String redirectUrl;
    private final Map<String, Object> additionalInfo;

    public AuthProviderConfiguration(String providerName, String clientId, String clientSecret, String redirectUrl,
                                     Map<String, Object> additionalInfo) {
        this.providerName = providerName;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.redirectUrl = redirectUrl;
        this.additionalInfo = additionalInfo;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public Map<String, Object> getAdditionalInfo() {
        return additionalInfo;
    }
}
