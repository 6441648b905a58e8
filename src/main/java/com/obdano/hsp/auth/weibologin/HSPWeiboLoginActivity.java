/*
 * Signs the user in to Weibo inside a short-lived activity, then passes the Weibo token to a
 * server token login. onCreate reads the "weibo" app id and secret, builds the SSO handler and
 * calls login. login reloads the saved token state and picks one of three paths: profile request,
 * token refresh, or full SSO authorize. Profile data goes into WeiboLoginService's shared object,
 * and then tokenLogin runs. Token state sits in static fields shared with the static weiboLogout.
 * Failure paths report an HSPResult and finish through stopInLoginProcess.
 */
package com.obdano.hsp.auth.weibologin;

import android.content.Intent;
import android.os.Bundle;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.server.HttpManager;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPAbstractActivity;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.LoginUtilCB;

import org.json.JSONObject;

public class HSPWeiboLoginActivity extends HSPAbstractActivity {
    private static final String TAG = HSPWeiboLoginActivity.class.getSimpleName();

    /**
     * Set in each onCreate from the "weibo" provider info and read later by the refresh, profile,
     * token-login and logout URLs.
     */
    private static String APP_ID;
    private static String APP_SECRET;
    // 应用的回调页
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    // 应用申请的高级权限
    public static final String SCOPE =
            "email,"
                    + "direct_messages_read,"
                    + "direct_messages_write,"
                    + "friendships_groups_read,"
                    + "friendships_groups_write,"
                    + "statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";

    /**
     * The running activity. onCreate sets it and requestDestroy clears it under lock, so finish
     * runs at most once for it even when several paths ask for destruction.
     */
    private static HSPWeiboLoginActivity instance = null;
    private static LncIdpInfo mLncIdpInfo = null;
    private static SsoHandler mSsoHandler = null;
    private static String ACCESS_TOKEN;
    /**
     * Absolute expiry time in epoch milliseconds, compared with System.currentTimeMillis in login;
     * -1 marks an unknown or cleared value, which always counts as expired.
     */
    private static long EXPIRES_IN = -1L;
    private static String REFRESH_TOKEN;
    private static String UID;
    /** 微博授权接口信息对象 */
    private static AuthInfo mWeiboAPI = null;

    public static final String WEIBO_URL_LOGOUT = "https://api.weibo.com/oauth2/revokeoauth2?";
    public static final String WEIBO_URL_REFRESH_TOKEN = "https://api.weibo.com/oauth2/access_token?grant_type=refresh_token&";
    public static final String WEIBO_URL_USERINFO = "https://api.weibo.com/2/users/show.json?";

    /**
     * Guards reads and writes of instance in requestDestroy.
     */
    private static final Object lock = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // Assigned before AuthInfo and SsoHandler are built, because both take it as their
        // context.
        instance = this;

        mLncIdpInfo = LncInfoManager.getIdpInfo("weibo");
        Log.d(TAG, "mLncIdpInfo : " + mLncIdpInfo);

        APP_ID = mLncIdpInfo.getId();
        APP_SECRET = mLncIdpInfo.getSecret();
        // Both objects are static, so onActivityResult and loginWeibo use the handler built by the
        // latest onCreate.
        mWeiboAPI = new AuthInfo(instance, APP_ID, REDIRECT_URL, SCOPE);
        mSsoHandler = new SsoHandler(instance, mWeiboAPI);

        login();
    }

    @Override
    protected void onDestroyUnsafely() {
        // Reports a failed login result through stopInLoginProcess, so the caller still gets an
        // answer when the activity dies before the flow ends.
        Log.e(TAG, "This activity was closed unsafely before processing request.");
        stopInLoginProcess(HSPResult.getResult("LOGINSERVICE", -2130653182, 4108, "This activity was destroyed before processing request."));
    }

    public void login() {
        //1. HSP에 저장된 AccessToken 정보 가져오기
        ACCESS_TOKEN = PreferenceUtil.getValPreferenceWithPackg("silos.login.weibo.accesstoken");
        REFRESH_TOKEN = PreferenceUtil.getValPreferenceWithPackg("silos.login.weibo.refreshtoken");
        // Reset first so that a missing or non-numeric stored value leaves -1. Example: an empty
        // string makes parseLong throw, and then -1 minus the current time is at most 0, so the
        // token counts as expired.
        EXPIRES_IN = -1L;
        try {
            EXPIRES_IN = Long.parseLong(PreferenceUtil.getValPreferenceWithPackg("silos.login.weibo.expiretime"));
        } catch (Exception e) {
            // NumberFormatException
        }
        UID = PreferenceUtil.getValPreferenceWithPackg("silos.login.weibo.uid");
        long currentTime = System.currentTimeMillis();
        Log.d(TAG, "login(). EXPIRES_IN = " + EXPIRES_IN);
        Log.d(TAG, "login(). currentTime = " + currentTime);

        // Example: a saved expiry of 1,000,000 at a current time of 999,000 leaves 1,000 > 0. With
        // a non-empty token and uid, the flow goes straight to requestProfile. Otherwise a saved
        // refresh token is tried first, and only with none does the full SSO flow run.
        if ((ACCESS_TOKEN.isEmpty()) || (EXPIRES_IN - currentTime <= 0) || (UID.isEmpty())) {
            if (REFRESH_TOKEN.isEmpty()) {
                loginWeibo();
            } else {
                refreshRequestToken();
            }
        } else {
            requestProfile();
        }
    }

    private void loginWeibo() {
        Log.d(TAG, "loginWeibo()");

        // The SSO result comes back through onActivityResult, which forwards it to
        // authorizeCallBack, which then calls one of the AuthListener methods.
        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * Receives the SSO outcome. A valid token is saved and continues to the profile request. An
     * invalid token, a cancel or an SDK exception ends the login with a failure result.
     */
    protected class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Log.d(TAG, "onComplete()");

            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);

            // The four values are saved under the same keys login reads, so a later launch can
            // skip SSO while the token is unexpired.
            if (accessToken.isSessionValid()) {
                ACCESS_TOKEN = accessToken.getToken();
                REFRESH_TOKEN = accessToken.getRefreshToken();
                // Stored as is and compared in login as an absolute millisecond time.
                EXPIRES_IN = accessToken.getExpiresTime();
                UID = accessToken.getUid();
                PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.accesstoken", ACCESS_TOKEN);
                PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.refreshtoken", REFRESH_TOKEN);
                PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.expiretime", String.valueOf(EXPIRES_IN));
                PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.uid", UID);

                requestProfile();
            } else {
                HSPResult result = HSPResult.getResult("LOGINSERVICE",
                        16385,
                        -2130653182,
                        "The accessToken is not valid.");
                // Each failure path calls finishedSafely and then stopInLoginProcess, which
                // reports the result and finishes the activity.
                finishedSafely();
                stopInLoginProcess(result);
            }
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "onCancel()");
            HSPResult result = HSPResult.getResult("LOGINSERVICE",
                    16385,
                    16389,
                    "Log in canceled.");
            finishedSafely();
            stopInLoginProcess(result);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.d(TAG, "onWeiboException : " + e.getMessage());
            HSPResult result = HSPResult.getResult("LOGINSERVICE",
                    16385,
                    -2130653182,
                    e.getMessage());
            finishedSafely();
            stopInLoginProcess(result);
        }

    }

    /**
     * Closes the progress dialog, stores the result on HSPSilosService, passes it to LoginUtil,
     * then finishes the activity. It is static so onDestroyUnsafely and the listener paths share
     * it.
     */
    private static void stopInLoginProcess(HSPResult result) {
        DialogManager.closeProgressDialog();

        HSPSilosService.setLoginResult(result);
        LoginUtil.handleResult(result);

        requestDestroy();
    }

    /**
     * Builds the server token-login URL from the configured login base URL, the client id, the
     * Weibo app id and secret, and the Weibo token and uid. Only the token and uid are
     * URL-encoded. A progress dialog is shown before the request starts.
     */
    private void tokenLogin() {
        Log.d(TAG, "tokenLogin()");

        String toastAppId = LncInfoManager.getIdpClientId();
        String snsAppId = APP_ID;
        String snsSecret = APP_SECRET;
        String accessToken = ACCESS_TOKEN;
        String tokenUrl = (String) LncInfoManager.getLoginUrlMap().get("toastLoginUrl") +
                "tokenLogin.nhn?agreeYn=N&returnType=JSON&snsCd=" +
                "weibo" + "&clientId=" + toastAppId +
                "&snsClientId=" + snsAppId + "&snsClientSecret=" + snsSecret +
                "&snsToken=" + StringUtil.getSafeUrlEncodedString(accessToken) +
                "&snsUserId=" + StringUtil.getSafeUrlEncodedString(UID);

        Log.d(TAG, "tokenLogin : snsUserId=" + UID);

        DialogManager.showProgressDialog(false);
        LoginUtil.loginByOAuthWithTokenUrl(tokenUrl, new WeiboLoginCB());
    }

    /**
     * Handles the server token-login outcome. An identity-provider logout request revokes the
     * Weibo token, and a finished OAuth login saves the last provider on success and finishes the
     * activity either way.
     */
    protected class WeiboLoginCB extends LoginUtilCB {
        private final String TAG = WeiboLoginCB.class.getSimpleName();

        @Override
        protected void onIdpLogout() {
            Log.d(TAG, "onIdpLogout");
            DialogManager.closeProgressDialog();
            weiboLogout();
        }

        @Override
        protected void onOAuthLoginListener(HSPResult result) {
            Log.d(TAG, "onOAuthLoginListener");
            DialogManager.showProgressDialog(false);

            if (result.isSuccess()) {
                Log.d(TAG, "lastLoginOAuthProvider : " + "weibo");
                // Saved only on success; a failed result still finishes the activity in the next
                // line.
                PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", "weibo");
            }
            requestDestroy();
        }
    }

    /**
     * Builds the revoke URL from the current token before clearing it, so the request still
     * carries that token. The memory and the saved values are cleared before the response arrives.
     * As a result, the next login finds no token and no refresh token and runs full SSO, whatever
     * the server replies.
     */
    public static synchronized void weiboLogout() {
        String LOGOUT_URL = WEIBO_URL_LOGOUT + "source=" + APP_ID + "&access_token=" + ACCESS_TOKEN;

        //$$ logout정보를 지워준다.
        ACCESS_TOKEN = "";
        REFRESH_TOKEN = "";
        EXPIRES_IN = -1L;
        UID = "";
        PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.accesstoken", ACCESS_TOKEN);
        PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.refreshtoken", REFRESH_TOKEN);
        PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.expiretime", String.valueOf(EXPIRES_IN));
        PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.uid", UID);

        //$$ logout요청을 보냄.
        HttpManager.requestPost(LOGOUT_URL, HttpUtil.ResponseType.STRING, null, null, new HSPHttpResHandler() {
            @Override
            public void onReceive(Object sender, HSPResult result, int responseCode, Object responseData) {
                if (result.isSuccess()) {
                    try {
                        // The reply is read as JSON with a "result" string, and only "true" in any
                        // letter case counts as success. Any outcome is only logged.
                        JSONObject jo = new JSONObject((String) responseData);
                        String rspResult = jo.getString("result");

                        if (rspResult.equalsIgnoreCase("true")) {
                            Log.d(TAG, "logout Succeeded.");
                        } else {
                            Log.d(TAG, "logout Failed : onReceive().param.result != true");
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "logout Failed : [Exception] " + e.getMessage());
                    }
                } else {
                    Log.d(TAG, "logout Failed : statusCode=" + responseCode + ", resultCode=" + result.getCode() + ", detailCode=" + result.getDetailCode() + ", detail=" + result.getDetail());
                }

                return;
            }
        });
    }

    /**
     * Forwards the activity result to the SSO handler so that AuthListener gets called. The
     * forwarding is skipped while no handler has been built.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // SSO 授权回调
        super.onActivityResult(requestCode, resultCode, data);

        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Static so the static stopInLoginProcess can call it. Once instance is null, further calls do
     * nothing.
     */
    private static void requestDestroy() {
        Log.d(TAG, "requestDestroy");

        synchronized (lock) {
            if (instance != null) {
                instance.finish();
                instance = null;
            }
        }
    }

    /**
     * Exchanges the saved refresh token for a new token. On success all four values are saved and
     * the profile request follows. An HTTP failure or any JSON parse error falls back to full SSO
     * authorize.
     */
    private synchronized void refreshRequestToken() {
        String url = WEIBO_URL_REFRESH_TOKEN + "client_id=" + APP_ID + "&client_secret="+APP_SECRET+"&refresh_token=" + REFRESH_TOKEN;
        HttpManager.requestPost(url, HttpUtil.ResponseType.STRING, null, null, new HSPHttpResHandler() {
            @Override
            public void onReceive(Object sender, HSPResult result, int statusCode, Object content) {
                Log.d(TAG, "refreshRequestToken : statusCode=" + statusCode);

                if (result.isSuccess()) {
                    try {
                        JSONObject body = new JSONObject((String) content);
                        ACCESS_TOKEN = body.getString("access_token");
                        REFRESH_TOKEN = body.getString("refresh_token");
                        // The reply gives a lifetime in seconds, turned here into an absolute
                        // millisecond time. Example: expires_in 3600 at current time T gives T +
                        // 3,600,000.
                        EXPIRES_IN = System.currentTimeMillis() + body.getLong("expires_in") * 1000;
                        UID = body.getString("uid");

                        PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.accesstoken", ACCESS_TOKEN);
                        PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.refreshtoken", REFRESH_TOKEN);
                        PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.expiretime", String.valueOf(EXPIRES_IN));
                        PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.uid", UID);

                        requestProfile();

                    } catch (Exception e) {
                        Log.d(TAG, "refreshRequestToken Failed : [Exception] " + e.getMessage());
                        loginWeibo();
                    }
                } else {
                    Log.d(TAG, "refreshRequestToken Failed : statusCode=" + statusCode + ", resultCode=" + result.getCode() + ", detailCode=" + result.getDetailCode() + ", detail=" + result.getDetail());
                    loginWeibo();
                }
            }
        });
    }

    /**
     * Fetches the Weibo user record with the current token and uid. On success it fills nickname,
     * profile_image_url and user_id into WeiboLoginService's shared profile data.
     */
    private synchronized void requestProfile() {
        String url = WEIBO_URL_USERINFO + "source=" + APP_ID + "&access_token=" + ACCESS_TOKEN + "&uid=" + UID;

        HttpManager.requestGet(url, HttpUtil.ResponseType.STRING, null, new HSPHttpResHandler() {
            @Override
            public void onReceive(Object sender, HSPResult result, int statusCode, Object content) {
                Log.d(TAG, "requestProfile : " + (String) content);

                // The result code is set to 0 before parsing, so it reads 0 even when the request
                // or parse fails.
                WeiboLoginService.mWeiboProfileData.setResultCode(0);

                if (result.isSuccess()) {
                    try {
                        JSONObject jo = new JSONObject((String) content);
                        WeiboLoginService.mWeiboProfileData.putIdpDataMap("nickname", jo.getString("screen_name"));
                        WeiboLoginService.mWeiboProfileData.putIdpDataMap("profile_image_url", jo.getString("profile_image_url"));
                        WeiboLoginService.mWeiboProfileData.putIdpDataMap("user_id", jo.getString("id"));
                    } catch (Exception e) {
                        Log.d(TAG, "requestProfile Failed : [Exception] " + e.getMessage());
                    }
                } else {
                    Log.d(TAG, "requestProfile Failed : statusCode=" + statusCode + ", resultCode=" + result.getCode() + ", detailCode=" + result.getDetailCode() + ", detail=" + result.getDetail());
                }

                // Runs after both success and failure, so the server token login goes ahead even
                // when the profile data was not filled.
                finishedSafely();
                tokenLogin();
            }
        });
    }
}
