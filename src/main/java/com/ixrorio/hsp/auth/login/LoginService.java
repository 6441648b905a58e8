package com.ixrorio.hsp.auth.login;

import java.util.HashMap;
import java.util.Map;

/**
 * Login services of the IdPs.
 */
public class LoginService {

	/** What an IdP login found out about the user: a result code and profile values. */
	public static class IdpData {
		private int mResultCode;
		private final Map<String, Object> mIdpDataMap = new HashMap<String, Object>();

		public void setResultCode(int resultCode) {
			mResultCode = resultCode;
		}

		public void putIdpDataMap(String key, String value) {
			mIdpDataMap.put(key, value);
		}

		public Map<String, Object> getIdpDataMap() {
			return mIdpDataMap;
		}

		@Override
		public String toString() {
			return "IdpData(" + mResultCode + ", " + mIdpDataMap + ")";
		}
	}
}
