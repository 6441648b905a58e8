package com.pridalio.android.gamebase.base.data;

import java.util.Map;

/**
 * What an IdP login gives Gamebase's login: provider_name, access_token and the IdP's extra_params.
 */
public class AuthCredential {
    private final Map<String, ?> params;

    public AuthCredential(Map<String, ?> params) {
        this.params = params;
    }

    public Map<String, ?> getParams() {
        return params;
    }
}
