package com.cynebex.hsp.auth.login;

import android.content.Context;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.LoginService;

/**
 * The login service of one IdP: it registers its login views and stands in ToastLoginService's
 * IdP map under the provider's name.
 */
public abstract class IdpLoginServiceAbstract {
	public abstract void initialize(Context context);

	public abstract LoginService.IdpData getIdpData(String idp, OAuthData oAuthData);

	public abstract String getUserId();

	public abstract HSPResult logout();
}
