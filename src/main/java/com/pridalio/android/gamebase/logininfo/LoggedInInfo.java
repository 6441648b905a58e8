package com.pridalio.android.gamebase.logininfo;

/**
 * What the last login left: the user and the provider.
 */
public class LoggedInInfo {
    public String userId;
    public String providerName;
}
