package com.cynebex.hsp.auth.login;

import com.ixrorio.hsp.HSPResult;

/**
 * An IdP's part in a token login (LoginUtil.loginByOAuthWithTokenUrl): it hears of the login
 * server's result, and signs out of the IdP when the server refused its token.
 */
public abstract class LoginUtilCB {
	public LoginUtilCB() {
	}

	/** The login server refused the IdP's token: the IdP's session is to end. */
	protected void onIdpLogout() {
	}

	/** The login server's result of the token login. */
	protected void onOAuthLoginListener(HSPResult result) {
	}
}
