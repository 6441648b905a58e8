package com.cynebex.hsp.auth.login;

import android.content.Context;

import com.cynebex.hsp.auth.login.view.GoogleLoginView;
import com.cynebex.hsp.auth.login.view.ToastLoginView;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.obdano.hsp.auth.twitterlogin.TwitterLoginService;
import com.obdano.hsp.auth.weibologin.WeiboLoginService;

import java.util.HashMap;
import java.util.Map;

/**
 * The toast login: the login views of its IdPs ("auth.login.<idp>", which HSPLoginService
 * launches), the toast login page ("auth.login", "auth.mapping") and the IdP login services by
 * provider name.
 */
public class ToastLoginService {
	public static Map<String, IdpLoginServiceAbstract> mIdpLoginMap = new HashMap<String, IdpLoginServiceAbstract>();

	public static void initialize(Context context) {
		final String loginViewParams = "_gnbShow=false&_history=false&_topbarShow=false";
		HSPUiFactory.registerUiUri("auth.login", "com.ixrorio.hsp.ui.view.HSPWebView", "_gnbShow=false");
		HSPUiFactory.registerUiUri("auth.mapping", "com.ixrorio.hsp.ui.view.HSPWebView", "_gnbShow=false");
		HSPUiFactory.registerUiUri("auth.login.google", GoogleLoginView.class.getName(), loginViewParams);
		HSPUiFactory.registerUiUri("auth.login.facebook", ToastLoginView.class.getName(), loginViewParams);
		new TwitterLoginService().initialize(context);
		new WeiboLoginService().initialize(context);
	}
}
