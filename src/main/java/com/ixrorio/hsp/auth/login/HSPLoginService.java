package com.ixrorio.hsp.auth.login;

import android.app.Activity;
import android.net.Uri;

import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.serverpush.ServerPushService;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.webclient.hsp.CloseWithQueryViewHandler;
import com.ixrorio.hspls.api.AuthDataManager;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The member's session with the HSP login server (the toastLoginUrl of the launching info): each
 * request is one GET answered with JSON {resultCode, resultMessage, member fields}. A login locks
 * the SDK state and leaves it MASHUP_ONLINE on success; logout, reset and withdrawal end the
 * session. Logins through an IdP's own view wait for the view's result
 * (HSPSilosService.setLoginResult); the login and mapping screens show the login server's page,
 * which closes with the server's answer as its query (hsp://closeWithQueryView?…).
 */
public class HSPLoginService {
	private static final String TAG = "HSPLoginService";

	static long sMemberNo;
	static int sMemberAge;
	static String sTicket;
	static String sIdpUserId;
	static String sMemberIdType;
	static String sOAuthProvider;
	static String sAccessToken;
	private static boolean sWelcomeLogin;
	private static boolean sSuspendRequested;
	private static HSPResHandler sPendingHandler;

	static {
		// A login or mapping page ends the login or mapping that waits: with the login server's
		// answer that it closes with, or as cancelled when it closes without one.
		ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
			@Override
			public void onCloseView(HSPUiUri uri) {
				if (uri == null || !(uri.getAction().equals("auth.login") || uri.getAction().equals("auth.mapping"))) {
					return;
				}
				String query = CloseWithQueryViewHandler.getQueryOnlyValidOnce();
				if (query == null) {
					setLoginResult(HSPResult.getResult("LOGINSERVICE", 16389, "Closed without an answer"));
					return;
				}
				Uri answer = Uri.parse("hsp://closeWithQueryView?" + query);
				Map<String, String> json = new HashMap<String, String>();
				for (String name : answer.getQueryParameterNames()) {
					json.put(name, answer.getQueryParameter(name));
				}
				setLoginResult(answer(new JSONObject(json), true));
			}
		});
	}

	public static String getSessionAuthData() {
		return sTicket;
	}

	public static long getMemberNo() {
		return sMemberNo;
	}

	public static int getMemberAge() {
		return sMemberAge;
	}

	public static String getMemberIDPUserID() {
		return sIdpUserId;
	}

	public static boolean isWelcomeLogin() {
		return sWelcomeLogin;
	}

	public static void setWelcomeLogin(boolean welcomeLogin) {
		sWelcomeLogin = welcomeLogin;
	}

	/** Re-login with the saved auto-login token; without one, the login view when manualUi asks for it. */
	public static void login(Activity activity, boolean manualUi, HSPResHandler handler) {
		String token = AuthDataManager.getAutoLoginTokenWithoutObject();
		if (!StringUtil.isEmpty(token)) {
			request("autoLogin.nhn?token=" + StringUtil.getSafeUrlEncodedString(token), handler, true);
		} else if (manualUi) {
			HSPUiUri uri = HSPUiFactory.getUiUri("auth.login");
			if (uri != null) {
				uri.setParameter("weburl", LncInfoManager.getLoginUrlMap().get("toastLoginUrl") + "login.nhn");
			}
			launchView(uri, handler);
		} else {
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 4103, "No saved login"));
		}
	}

	public static void login(Activity activity, String provider, HSPResHandler handler) {
		if (HSPOAuthProvider.GUEST.getName().equals(provider)) {
			request("guestLogin.nhn?returnType=JSON&udid=" + StringUtil.getSafeUrlEncodedString(DeviceInfoUtil.getGuestUUID()), handler, true);
		} else {
			loginByView("auth.login." + provider, handler);
		}
	}

	public static void login(Activity activity, String authType, Map<String, String> params, HSPResHandler handler) {
		requestUrl(StringUtil.getToastLoginUrl(authType, params), handler, true);
	}

	/** The token login that an IdP's login service built the URL of (LoginUtil.loginByOAuthWithTokenUrl). */
	public static void loginByTokenUrl(String url, HSPResHandler handler) {
		requestUrl(url, handler, true);
	}

	public static void login(Activity activity, String provider, OAuthData oAuthData, HSPResHandler handler) {
		login(activity, provider, handler);
	}

	public static void requestSuspend(final HSPResHandler handler) {
		synchronized (HSPLoginService.class) {
			sSuspendRequested = true;
		}
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (HSPLoginService.class) {
					if (sSuspendRequested && HSPInternalState.isOnline()) {
						HSPInternalState.setCurrentState(HSPInternalState.HSP_STATE_MASHUP_OFFLINE);
					}
					sSuspendRequested = false;
				}
				HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getSuccessResult("LOGINSERVICE"));
			}
		});
	}

	/** Drops a suspend requested but not done yet. */
	public static synchronized void cancelSuspend() {
		sSuspendRequested = false;
	}

	public static void logout(HSPResHandler handler) {
		request("logout.nhn?ticket=" + ticket(), handler, false);
	}

	public static void resetAccount(HSPResHandler handler) {
		request("resetAccount.nhn?ticket=" + ticket(), handler, false);
	}

	public static void withdrawAccount(HSPResHandler handler) {
		request("withdraw.nhn?ticket=" + ticket(), handler, false);
	}

	public static void mappingToAccount(HSPMappingType mappingType, HSPResHandler handler) {
		mappingToAccount(mappingType, "N", handler);
	}

	public static void mappingToAccount(HSPMappingType mappingType, String remapYN, HSPResHandler handler) {
		HSPUiUri uri = HSPUiFactory.getUiUri("auth.mapping");
		if (uri != null) {
			uri.setParameter("mappingOverwriteYN", remapYN);
			uri.setParameter("oAuthProviderName", mappingType.getName());
			uri.setParameter("weburl", LncInfoManager.getLoginUrlMap().get("toastLoginUrl") + "mapping.nhn?oAuthProviderName="
					+ mappingType.getName() + "&mappingOverwriteYN=" + remapYN + "&ticket=" + ticket());
		}
		launchView(uri, handler);
	}

	public static void mappingToAccount(String authType, boolean remap, String toastLoginUrl, HSPResHandler handler) {
		requestUrl(toastLoginUrl + "&mapping=Y&remapYn=" + (remap ? "Y" : "N") + "&ticket=" + ticket(), handler, true);
	}

	public static void changeGuestMemberNo(HSPResHandler handler) {
		request("changeGuestMemberNo.nhn?ticket=" + ticket(), handler, true);
	}

	private static String ticket() {
		return StringUtil.getSafeUrlEncodedString(sTicket);
	}

	private static void loginByView(String uriName, HSPResHandler handler) {
		launchView(HSPUiFactory.getUiUri(uriName), handler);
	}

	private static void launchView(HSPUiUri uri, HSPResHandler handler) {
		if (uri == null) {
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 4106, "No login view"));
			return;
		}
		synchronized (HSPLoginService.class) {
			sPendingHandler = handler;
		}
		HSPUiLauncher.getInstance().launch(uri);
	}

	/** The result of a login view: it ends the login that waits for it. */
	static void setLoginResult(HSPResult result) {
		HSPResHandler handler;
		synchronized (HSPLoginService.class) {
			handler = sPendingHandler;
			sPendingHandler = null;
		}
		if (result.isSuccess()) {
			HSPInternalState.setCurrentState(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
		}
		HandlerDelegator.delegateEventHolder(handler, null, result);
	}

	private static void request(String path, HSPResHandler handler, boolean login) {
		requestUrl(null, path, handler, login);
	}

	private static void requestUrl(String url, HSPResHandler handler, boolean login) {
		requestUrl(url, null, handler, login);
	}

	/**
	 * Sends one request on the pool. A login request locks the state: it ends MASHUP_ONLINE with
	 * the new session, or where it was. Any other request ends the session when it succeeds.
	 */
	private static void requestUrl(final String url, final String path, final HSPResHandler handler, final boolean login) {
		final HSPInternalState before = HSPInternalState.getCurrentState();
		if (login) {
			HSPInternalState.lock();
		}
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				HSPResult result;
				try {
					if (StringUtil.isEmpty(LncInfoManager.getMashupUrl())) {
						if (!LncInfoManager.requestLaunchingInfo(ResourceUtil.getContext())) {
							throw new java.io.IOException("No launching info");
						}
						ServerPushService.connect();
					}
					String target = url != null ? url : LncInfoManager.getLoginUrlMap().get("toastLoginUrl") + path;
					HttpUtil.HttpResult answer = HttpUtil.queryRESTurl(new HttpGet(target), HttpUtil.ResponseType.STRING);
					result = answer(new JSONObject((String) answer.getContent()), login);
				} catch (Exception e) {
					Log.e(TAG, "login server request failed", e);
					result = HSPResult.getResult("LOGINSERVICE", 4098, e.toString());
				}
				if (login) {
					HSPInternalState.setCurrentStateWithUnlock(result.isSuccess() ? HSPInternalState.HSP_STATE_MASHUP_ONLINE : before);
				}
				HandlerDelegator.delegateEventHolder(handler, null, result);
			}
		});
	}

	/** The login server's answer: on success a login starts the member's session, any other request ends it. */
	private static HSPResult answer(JSONObject json, boolean login) {
		int code = json.optInt("resultCode", 4097);
		HSPResult result = code == 0 ? HSPResult.getSuccessResult("LOGINSERVICE")
				: HSPResult.getResult("LOGINSERVICE", code, json.optString("resultMessage"));
		if (code == 1310829) {
			AppBundle.setBundle("ALREADY_MEMBERNO", json.optLong("alreadyMemberNo"));
		}
		if (result.isSuccess()) {
			if (login) {
				startSession(json);
			} else {
				endSession();
			}
		}
		return result;
	}

	private static synchronized void startSession(JSONObject json) {
		sMemberNo = json.optLong("memberNo");
		sMemberAge = json.optInt("memberAge");
		sTicket = json.optString("ticket");
		sIdpUserId = json.optString("idpUserId");
		sMemberIdType = json.optString("memberIdType");
		sOAuthProvider = json.optString("oauthProvider");
		sAccessToken = json.optString("accessToken");
		PreferenceUtil.savePreference(AuthDataManager.PREF_AUTO_LOGIN_TOKEN, json.optString("autoLoginToken"));
		PreferenceUtil.savePreference("ixrorio.naver.virtualid", json.optString("virtualId"));
	}

	private static synchronized void endSession() {
		sMemberNo = 0;
		sTicket = null;
		sIdpUserId = null;
		sMemberIdType = null;
		sOAuthProvider = null;
		sAccessToken = null;
		HSPInternalState.setCurrentState(HSPInternalState.HSP_STATE_INITIALIZED);
	}
}
