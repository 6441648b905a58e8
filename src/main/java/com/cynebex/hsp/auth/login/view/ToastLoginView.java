package com.cynebex.hsp.auth.login.view;

import android.view.View;

import com.cynebex.hsp.auth.login.LoginUtil;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.obdano.hsp.auth.fblogin.FbLoginUtil;

/**
 * The screen of an IdP login: empty, while the IdP's own sign-in runs over it. As
 * "auth.login.facebook" it runs the Facebook SDK's login; the other IdPs' views extend it.
 */
public class ToastLoginView extends ContentViewContainer {

	public ToastLoginView(HSPUiUri uri) {
		super(uri);
		setView(new View(ResourceUtil.getActivity()));
		if ("auth.login.facebook".equals(uri.getAction())) {
			FbLoginUtil.facebookSdkLogin(LoginUtil.mLoginTp);
		}
	}

	/** Ends the SDK UI, this login view with it. */
	public void closeAllView() {
		HSPUiLauncher.getInstance().closeAllView();
	}
}
