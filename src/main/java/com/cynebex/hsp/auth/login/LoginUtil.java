package com.cynebex.hsp.auth.login;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.util.Log;

import java.util.List;

/**
 * What the IdP logins share: the kind of login under way, the Facebook permissions still to ask
 * for, the token login with the login server, and the end of a login flow.
 */
public class LoginUtil {
	private static final String TAG = "LoginUtil";

	public enum LoginType {
		LOGIN(0), MAPPING(1), CHANGE(2);

		private final int mValue;

		LoginType(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}

	/** The kind of the login under way (an IdP login maps or re-maps the account when not LOGIN). */
	public static LoginType mLoginTp = LoginType.LOGIN;
	/** Facebook permissions to request once the session is open; null when none. */
	public static List<String> mFBPublishPermissions;
	public static List<String> mFBReadPermissions;
	/** The result of the last login flow; the IdP's detail is set on it. */
	public static HSPResult mResultObj = HSPResult.getSuccessResult("LOGINSERVICE");

	/**
	 * Logs in at the login server with the IdP's token that the URL carries. The IdP hears of the
	 * result, and ends its own session where the server refused the token (other than an account
	 * that is already mapped, 1310829); then the login that waits for the IdP's view gets it.
	 */
	public static void loginByOAuthWithTokenUrl(String url, final LoginUtilCB cb) {
		Log.d(TAG, "loginByOAuthWithTokenUrl");
		HSPLoginService.loginByTokenUrl(url, new HSPResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				if (!result.isSuccess() && result.getCode() != 1310829) {
					cb.onIdpLogout();
				}
				cb.onOAuthLoginListener(result);
				HSPSilosService.setLoginResult(result);
				handleResult(result);
			}
		});
	}

	/** Ends a login flow: progress dialogs and the login views close. */
	public static void handleResult(HSPResult result) {
		Log.d(TAG, "handleResult : " + result);
		DialogManager.closeAllProgressDialog();
		HSPUiLauncher.getInstance().closeAllView();
	}
}
