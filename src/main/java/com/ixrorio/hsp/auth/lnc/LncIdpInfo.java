package com.ixrorio.hsp.auth.lnc;

import org.json.JSONObject;

/**
 * The credentials of one IdP in the launching info. reserved is a JSON text (it holds the
 * IdP's "redirectionUrl").
 */
public class LncIdpInfo {
	private final String mId;
	private final String mSecret;
	private final String mClientId;
	private final String mReserved;

	LncIdpInfo(JSONObject json) {
		mId = json.optString("id");
		mSecret = json.optString("secret");
		mClientId = json.optString("clientId");
		mReserved = json.optString("reserved", "{}");
	}

	public String getId() {
		return mId;
	}

	public String getSecret() {
		return mSecret;
	}

	public String getClientId() {
		return mClientId;
	}

	public String getReserved() {
		return mReserved;
	}

	@Override
	public String toString() {
		return "LncIdpInfo [id=" + mId + ", clientId=" + mClientId + "]";
	}
}
