/*
 * Starts a Facebook SDK login for a given login type, then passes the resulting access token to a
 * server token-login URL. The login type is stored in the shared static LoginUtil.mLoginTp, and
 * the session callback reads it later. For any type other than LOGIN, an existing session is
 * closed first. When the session opens, pending publish permissions are requested first, then
 * pending read permissions, and only after both are handled is the token-login URL built. Toast
 * mode opens that URL in a web UI screen; otherwise LoginUtil calls it directly with FacebookCB.
 * Errors become an HSPResult that is either delivered at once or shown in an alert.
 */
package com.obdano.hsp.auth.fblogin;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.LoginUtil.LoginType;
import com.cynebex.hsp.auth.login.LoginUtilCB;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Has only static members and a nested callback class, so callers use it without an instance.
 */
public final class FbLoginUtil {
	private static final String TAG = "FbLoginUtil";

	/**
	 * Requires LncInfoManager to hold "facebook" IdP info, because idpInfo is dereferenced
	 * straight away. Returns before login finishes, and the outcome arrives later through the
	 * status callback.
	 */
	public static void facebookSdkLogin(final LoginType loginType) {
		// Stored statically because the callback tests LoginUtil.mLoginTp, not the parameter. A
		// second call before the callback runs overwrites the stored type.
		LoginUtil.mLoginTp = loginType;
		Log.d(TAG, "facebookSdkLogin : " + LoginUtil.mLoginTp.toString());
		final LncIdpInfo idpInfo = LncInfoManager.getIdpInfo("facebook");
		final String fbConsumerKey = idpInfo.getId();
		final String fbConsumerSecret = idpInfo.getSecret();
		final String fbClientId = idpInfo.getClientId();
		// Logs the Base64-encoded SHA digest of each signing certificate, which is the key-hash
		// form that Facebook app settings use. Lookup or digest failures are only logged, and
		// login goes on.
		String keyHash = null;
		try {
			PackageInfo info = ResourceUtil.getContext().getPackageManager().getPackageInfo(ResourceUtil.getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.d(TAG, "KeyHash:" + keyHash);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, e.toString());
		}

		// 페이스북 세션 체크 (로그인 이외일시)
		if (loginType.getValue() != LoginType.LOGIN.getValue()) {
			if (Session.getActiveSession() != null) {
				Log.d(TAG, "Session.getActiveSession():" + Session.getActiveSession().toString());
				try {
					Session.getActiveSession().closeAndClearTokenInformation();
					Session.getActiveSession().close();
				} catch (Exception e1) {
					Log.e(TAG, "logout error", e1);
				}
			}
		}

		if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isEnforceApp2WebFacebook()) {
			com.facebook.Settings.setEnforceApp2WebFacebook(true);
		}

		// Must be set before openActiveSession, which creates the session for this application id.
		com.facebook.Settings.setApplicationId(fbConsumerKey);

		// Passing true allows the SDK to show its login UI. The callback runs on each session
		// state change, including the changes caused by later permission requests.
		Session.openActiveSession(ResourceUtil.getActivity(), true, Arrays.asList("email", "user_friends", "public_profile"), new Session.StatusCallback() {
			@Override
			public void call(final Session session, final SessionState state, final Exception exception) {
				Log.d(TAG, "SessionState::" + session);
				if (session.isOpened()) {
					// Each pending permission list is set to null after its request. The next
					// callback therefore moves on to read permissions, then to the token login,
					// instead of asking again.
					if (LoginUtil.mFBPublishPermissions != null) {
						Session.NewPermissionsRequest newPmReq = new Session.NewPermissionsRequest(ResourceUtil.getActivity(), LoginUtil.mFBPublishPermissions);
						newPmReq.setDefaultAudience(SessionDefaultAudience.EVERYONE);
						session.requestNewPublishPermissions(newPmReq);
						LoginUtil.mFBPublishPermissions = null;
					} else if (LoginUtil.mFBReadPermissions != null) {
						Session.NewPermissionsRequest newPmReq = new Session.NewPermissionsRequest(ResourceUtil.getActivity(), LoginUtil.mFBReadPermissions);
						newPmReq.setDefaultAudience(SessionDefaultAudience.EVERYONE);
						session.requestNewReadPermissions(newPmReq);
						LoginUtil.mFBReadPermissions = null;
					} else {
						DialogManager.showProgressDialog(false);
						Log.d(TAG, "@@@@ facebook consumerkey:" + fbConsumerKey + " channelId:" + fbClientId);

						PreferenceUtil.savePreference("silos.login.facebook.accesstoken", session.getAccessToken());
						// Only the access token is URL-encoded. The other values are inserted as
						// they are.
						String url = LncInfoManager.getLoginUrlMap().get("toastLoginUrl") + "tokenLogin.nhn?snsCd=facebook" + "&clientId=" + fbClientId + "&snsClientId=" + fbConsumerKey + "&snsClientSecret=" + fbConsumerSecret + "&snsToken=" + StringUtil.getUrlEncodedString(session.getAccessToken());

						String weburlParam = url;
						// agreeYn=Y is sent only when the locale country is KR and toast mode is
						// on. For example, country "kr" outside toast mode gets
						// "&agreeYn=N&returnType=JSON".
						if ("KR".equalsIgnoreCase(LocaleUtil.getCountry().toUpperCase()) && HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType()) {
							weburlParam += "&agreeYn=Y";
						} else {
							weburlParam += "&agreeYn=N&returnType=JSON";
						}

						if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType()) {
							HSPUiUri uri;
							// Any type other than LOGIN or MAPPING takes the final branch and
							// opens the mapping screen with mappingOverwriteYN=Y.
							if (LoginUtil.mLoginTp.getValue() == LoginType.LOGIN.getValue()) {
								uri = HSPUiFactory.getUiUri("auth.login");
							} else if (LoginUtil.mLoginTp.getValue() == LoginType.MAPPING.getValue()) {
								uri = HSPUiFactory.getUiUri("auth.mapping");
								uri.setParameter("mappingOverwriteYN", "N");
							} else {// 변경
								uri = HSPUiFactory.getUiUri("auth.mapping");
								uri.setParameter("mappingOverwriteYN", "Y");
							}

							uri.setParameter("weburl", weburlParam);
							uri.setParameter("oAuthProviderName", "facebook");
							uri.setParameter("_closecurrentview", "true");

							// Both branches close progress dialogs before handing control
							// elsewhere.
							DialogManager.closeAllProgressDialog();
							HSPUiLauncher.getInstance().launch(uri);
						} else {
							DialogManager.closeAllProgressDialog();

							// LoginCallback 을 오버라이드해서 다른 처리를 할경우 CB 객체에 변경해야한다.
							LoginUtil.loginByOAuthWithTokenUrl(weburlParam, new FacebookCB());
						}

					}
				} else if (exception != null) {
					Log.e(TAG, exception.toString());

					// A failure whose message starts with "Log in attempt" produces no result at
					// all. A null message is still reported.
					if (exception.getMessage() == null || !exception.getMessage().startsWith("Log in attempt")) {
						// Cancellation and other failures get different result codes.
						final HSPResult result = HSPResult.getResult("LOGINSERVICE", exception instanceof FacebookOperationCanceledException ? 16389 : 16385);
						result.setDetail(exception.getMessage());
						result.setDetailCode(-2130653182);
						// Outside toast mode the result is stored and dispatched at once. In toast
						// mode it is stored only when the user taps OK on the alert, and then the
						// current view is closed.
						if (!HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType()) {
							HSPSilosService.setLoginResult(result);
							LoginUtil.handleResult(result);
						} else {
							DialogManager.showAlertDialogWithOkButton(ResourceUtil.getString("hsp.auth.facebook.login.fail.alert.title"), ResourceUtil.getString("hsp.auth.facebook.login.fail.alert"), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, final int which) {
									HSPSilosService.setLoginResult(result);
									HSPUiLauncher.getInstance().closeCurrentView();
								}
							});
						}
					}
				}
			}
		});
	}

	/**
	 * Callback given to loginByOAuthWithTokenUrl. On IdP logout it clears the Facebook session and
	 * closes every launched view. Its OAuth listener only logs.
	 */
	public static class FacebookCB extends LoginUtilCB {
		private static final String TAG = "FacebookCB";

		@Override
		protected void onIdpLogout() {
			Log.d(TAG, "onIdpLogout");
			if (Session.getActiveSession() != null) {
				Log.d(TAG, "Session.getActiveSession():close" + Session.getActiveSession().toString());
				// Clearing the token information removes the cached token, so the next login needs
				// a fresh Facebook sign-in.
				Session.getActiveSession().closeAndClearTokenInformation();
				Session.getActiveSession().close();
			}
			// WebView 를 종료한다.
			HSPUiLauncher.getInstance().closeAllView();
		}

		@Override
		protected void onOAuthLoginListener(final HSPResult result) {
			Log.d(TAG, "onOAuthLoginListener");
		}
	}

}
