/*
 * Signs a user in to Twitter with signpost's OAuth request-token flow, then hands the resulting
 * access token to the login server. The singleton constructor reads the app key, secret and
 * redirect URL, and builds the shared consumer and provider. login() reuses a token and secret
 * cached in preferences, or else opens the web view. The web view's close listener exchanges the
 * PIN or verifier for an access token, caches it with cacheLoginParams and calls tokenLogin, which
 * reports through TwitterLoginCB. Token, secret, profile, consumer and provider are static fields
 * shared by all of these, and every failure path ends in stopInLoginProcess.
 */
package com.obdano.hsp.auth.twitterlogin;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.LoginUtilCB;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Twitter 플랫폼을 통해 인증을 수행한다.</p>
 */
public class HSPTwitter {

    private static final String TAG = HSPTwitter.class.getSimpleName();

    /**
     * Twitter error code looked for in the "errors" array of a non-200 response;
     * useProviderResources maps it to its own rate-limit result.
     */
    private static final int ERROR_TWITTER_RATE_LIMIT_EXCEEDED = 88;

    /**
     * Twitter API path constants
     */
    public static final String TWITTER_DEFAULT_URL = "https://api.twitter.com/";

    /**
     * The request-token, access-token and authorize URLs are passed to CommonsHttpOAuthProvider in
     * the constructor, which drives the three OAuth steps.
     */
    public static final String TWITTER_REQUEST_URL = "https://api.twitter.com/oauth/request_token";

    public static final String TWITTER_ACCESS_TOKEN_URL = "https://api.twitter.com/oauth/access_token";

    public static final String TWITTER_AUTH_URL = "https://api.twitter.com/oauth/authorize";

    // v1.1
    public static final String TWITTER_GET_VERIFY_URL = "https://api.twitter.com/1.1/account/verify_credentials.json";

    /**
     * Twitter API response constants
     */
    private static final String TWITTER_RESPONSE_SCREEN_NAME = "screen_name";

    /**
     * Parameter names read from the access-token response in the close-view listener, giving the
     * nickname and user id to cache.
     */
    private static final String TWITTER_RESPONSE_USER_ID = "user_id";

    /**
     * Twitter Singleton
     */
    private static HSPTwitter instance;

    /**
     * Reached only through getInstance. The "twitter" idp info supplies the key and secret, and
     * its reserved field is parsed as JSON for "redirectionUrl". If parsing fails or the URL is
     * empty, the constructor returns early, so mConsumer and mProvider stay null.
     * showOAuthLoginWebView, useProviderResources and verifyAuthentication then only log and
     * return.
     */
    private HSPTwitter() {
        Log.d(TAG, "HSPTwitter()");
        Log.d(TAG, "Thread : (" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + ")");
        instance = this;

        mLncIdpInfo = LncInfoManager.getIdpInfo("twitter");
        Log.d(TAG, "mLncIdpInfo : " + mLncIdpInfo);

        // These are also sent as snsClientId and snsClientSecret in the tokenLogin URL.
        APP_ID = mLncIdpInfo.getId();
        APP_SECRET = mLncIdpInfo.getSecret();
        APP_REDIRECTION_URL = "";

        try {
            final JSONObject oauthObj = new JSONObject(mLncIdpInfo.getReserved());
            APP_REDIRECTION_URL = oauthObj.getString("redirectionUrl");
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred : " + e.getMessage());
        }

        if ((APP_REDIRECTION_URL == null) || APP_REDIRECTION_URL.isEmpty()) {
            Log.e(TAG, "APP_REDIRECTION_URL should not be null!");
            return;
        }

        // The consumer holds the request token after retrieveRequestToken and the access token
        // after retrieveAccessToken; cacheLoginParams reads it from there.
        mConsumer = new CommonsHttpOAuthConsumer(APP_ID, APP_SECRET);
        mProvider = new CommonsHttpOAuthProvider(TWITTER_REQUEST_URL, TWITTER_ACCESS_TOKEN_URL, TWITTER_AUTH_URL);
    }

    /**
     * HSPTwitter instance 를 thread-safe하게 생성한다.
     * @return HSPTwitter 객체를 반환한다.
     */
    public static synchronized HSPTwitter getInstance() {
        // Static synchronized, so concurrent first calls build the instance only once.
        if (instance == null) {
            instance = new HSPTwitter();
        }
        return instance;
    }

    /**
     * Clears the cached login, closes the progress dialog and reports the result.
     */
    public static void stopInLoginProcess(HSPResult result) {
        // The cache is cleared first, so a failed attempt leaves no token; the next login() then
        // opens the web view again instead of retrying it.
        twitterLogout();
        DialogManager.closeProgressDialog();
        HSPSilosService.setLoginResult(result);
        LoginUtil.handleResult(result);
    }

    /**
     * Provider 및 consumer 객체
     */
    private static LncIdpInfo mLncIdpInfo;

    private static OAuthConsumer mConsumer;

    private static OAuthProvider mProvider;

    /**
     * Provider 및 consumer 관련 정보
     */
    private static String APP_ID;

    private static String APP_SECRET;

    private static String APP_REDIRECTION_URL;

    /**
     * Filled either from preferences in login() or from the access-token response;
     * cacheLoginParams keeps them and the preferences in step.
     */
    private static String PROFILE_NICKNAME;

    private static String PROFILE_USER_ID;

    /**
     * OAuth Token 및 관련 정보
     */
    private static String ACCESS_TOKEN;

    private static String ACCESS_SECRET;

    /**
     * Logs in with the cached token and secret, or shows the OAuth web view when none is cached.
     */
    public synchronized void login() {
        Log.d(TAG, "HSPTwitter.login()");

        // clear the cached login unless this is a plain login
        if (LoginUtil.mLoginTp.getValue() != LoginUtil.LoginType.LOGIN.getValue()) {
            // Any login type other than LOGIN wipes the stored token and secret. The check below
            // then finds them empty and forces the web view.
            cacheLoginParams("", "", "", "");
        }

        // Read back from preferences rather than trusted from the static fields, so a token saved
        // in an earlier session is reused.
        ACCESS_TOKEN = PreferenceUtil.getValPreferenceWithPackg("silos.login.twitter.accesstoken");
        ACCESS_SECRET = PreferenceUtil.getValPreferenceWithPackg("silos.login.twitter.accesssecret");
        Log.d(TAG, "AccessToken  set = " + !ACCESS_TOKEN.isEmpty());
        Log.d(TAG, "AccessSecret set = " + !ACCESS_SECRET.isEmpty());

        // Check twitter accessToken and accessSecret
        if (ACCESS_TOKEN.isEmpty() || ACCESS_SECRET.isEmpty()) {

            // Show oauth webview
            showOAuthLoginWebView();

        } else {

            // The profile goes into the shared IdpData only when both values are non-empty;
            // otherwise the map keeps whatever it held before.
            PROFILE_NICKNAME = PreferenceUtil.getValPreferenceWithPackg("silos.login.twitter.nickname");
            PROFILE_USER_ID = PreferenceUtil.getValPreferenceWithPackg("silos.login.twitter.userid");

            Log.d(TAG, "Nickname = " + PROFILE_NICKNAME);
            Log.d(TAG, "UserID   = " + PROFILE_USER_ID);

            if (!PROFILE_NICKNAME.isEmpty() && !PROFILE_USER_ID.isEmpty()) {
                TwitterLoginService.mTwitterProfileData.putIdpDataMap("nickname", PROFILE_NICKNAME);
                TwitterLoginService.mTwitterProfileData.putIdpDataMap("user_id", PROFILE_USER_ID);
            }

            // send logintoken
            tokenLogin();
        }
    }

    /**
     * Sends the cached Twitter token and secret to the login server.
     */
    public void tokenLogin() {
        Log.d(TAG, "tokenLogin()");
        Log.d(TAG, "Thread : (" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + ")");

        // The URL carries the login-server client id plus the Twitter key, secret, token and
        // secret. Only the token and secret go through StringUtil's URL encoding.
        String clientId = LncInfoManager.getIdpClientId();
        String clientKey = APP_ID;
        String clientSecret = APP_SECRET;
        String url = (String) LncInfoManager.getLoginUrlMap().get("toastLoginUrl") +
                "tokenLogin.nhn?agreeYn=N&returnType=JSON&snsCd=twitter&clientId=" + clientId + "&snsClientId=" + clientKey
                + "&snsClientSecret=" + clientSecret + "&snsToken=" + StringUtil.getSafeUrlEncodedString(ACCESS_TOKEN)
                + "&snsTokenSecret=" + StringUtil.getSafeUrlEncodedString(ACCESS_SECRET);
        Log.d(TAG, "tokenLogin : clientId=" + clientId);

        // The dialog opened here is closed by stopInLoginProcess or onIdpLogout.
        DialogManager.showProgressDialog(false);
        LoginUtil.loginByOAuthWithTokenUrl(url, new TwitterLoginCB());
    }

    /**
     * Clear Access Token data
     */
    public static synchronized void twitterLogout() {
        // Empty strings rather than nulls are stored, so the isEmpty checks in login() see "no
        // token" and open the web view.
        cacheLoginParams("", "", "", "");
    }

    /**
     * Callback handed to LoginUtil.loginByOAuthWithTokenUrl; as an inner class it is created
     * through an HSPTwitter instance.
     */
    public class TwitterLoginCB extends LoginUtilCB {
        private final String TAG = TwitterLoginCB.class.getSimpleName();

        @Override
        protected void onIdpLogout() {
            Log.d(TAG, "onIdpLogout");
            DialogManager.closeProgressDialog();
            twitterLogout();
        }

        @Override
        protected void onOAuthLoginListener(HSPResult result) {
            Log.d(TAG, "onOAuthLoginListener");

            // On success, "twitter" is recorded as the last OAuth provider. On failure, the cached
            // token is cleared unless the code is 1310829, which keeps it for the next login().
            DialogManager.showProgressDialog(false);

            if (result.isSuccess()) {
                Log.d(TAG, "lastLoginOAuthProvider : twitter");
                PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", "twitter");
            } else if (result.getCode() != 1310829) {
                twitterLogout();
            }
        }
    }

    /**
     * Returns at once. The request-token call is network I/O and runs on the thread pool, and the
     * final outcome arrives only through the close-view listener.
     */
    public synchronized void showOAuthLoginWebView() {
        Log.d(TAG, "HSPTwitter.login()");

        if ((mConsumer == null) || (mProvider == null)) {
            Log.e(TAG, "mConsumer or mProvider sould not be null!");
            return;
        }

        HSPThreadPoolManager.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // signpost stores the request token in mConsumer and returns the authorize
                    // URL; APP_REDIRECTION_URL is sent as the callback.
                    String url = mProvider.retrieveRequestToken(mConsumer, APP_REDIRECTION_URL);
                    Log.d(TAG, "Twitter Auth URL = " + url);

                    final HSPUiUri uri = HSPUiFactory.getUiUri("auth.login.twitter.oauth.webview");
                    uri.setParameter("weburl", url);
                    uri.setParameter("_gnbShow", "false");

                    // Registered before launch, so the close event of this view cannot be missed.
                    ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
                        @Override
                        public void onCloseView(HSPUiUri objectUri) {
                            // if uri is null or same as the one provided when add the listener,
                            // recognize it come from the expected view.
                            if (objectUri == null || objectUri == uri) {

                                Log.d(TAG, "CloseViewEvent.onCloseView: " + objectUri);

                                // Removed first so the listener acts once, even if more close
                                // events follow.
                                ViewEventManager.removeCloseViewEventListener(this);

                                String pinCode = null;
                                String accessVerifier = null;

                                if (objectUri != null) {
                                    pinCode = objectUri.getParameter("pinCode");
                                    accessVerifier = objectUri.getParameter("accessVerifier");
                                }

                                // A PIN takes precedence over a verifier. If neither came back,
                                // the user did not finish authorizing, and the login stops with
                                // code 16389.
                                if (pinCode != null || accessVerifier != null) {
                                    try {
                                        if (pinCode != null) {
                                            mProvider.retrieveAccessToken(mConsumer, pinCode);
                                        } else if (accessVerifier != null) {
                                            mProvider.retrieveAccessToken(mConsumer, accessVerifier);
                                        }

                                        // getResponseParameters holds the fields of the
                                        // access-token response just fetched; a missing field
                                        // gives null, which cacheLoginParams turns into "".
                                        String screen_name = mProvider.getResponseParameters().getFirst(TWITTER_RESPONSE_SCREEN_NAME);
                                        String user_id = mProvider.getResponseParameters().getFirst(TWITTER_RESPONSE_USER_ID);

                                        // token , secret, nickname, id
                                        cacheLoginParams(mConsumer.getToken(), mConsumer.getTokenSecret(), screen_name,
                                                user_id);

                                        // Null checks keep an absent field from overwriting the
                                        // shared profile map.
                                        if (screen_name != null) {
                                            TwitterLoginService.mTwitterProfileData.putIdpDataMap(
                                                    "nickname", screen_name);
                                        }

                                        if (user_id != null) {
                                            TwitterLoginService.mTwitterProfileData.putIdpDataMap(
                                                    "user_id", user_id);
                                        }

                                        // token login
                                        tokenLogin();

                                    } catch (Exception e) {
                                        // Any failure in the exchange or the follow-up ends the
                                        // login with code 61440 and clears the cache.
                                        Log.e(TAG, e.toString(), e);
                                        stopInLoginProcess(HSPResult.getResult(
                                                "LOGINSERVICE",
                                                61440,
                                                "Twitter retrieveAccessToken Exception"));
                                    }

                                } else {
                                    // if authentication is not complete, end process
                                    stopInLoginProcess(HSPResult.getResult("LOGINSERVICE",
                                            16389));
                                }

                            }
                        }
                    });

                    // The listener above does all remaining work once this view closes.
                    HSPUiLauncher.getInstance().launch(uri);

                } catch (OAuthCommunicationException e) {
                    // You can't connect to Twitter.
                    Log.e(TAG, "HttpHostConnectException in auth()", e);

                    // The request-token call could not reach the server, giving 4098; any other
                    // error gives 61440.
                    stopInLoginProcess(
                            HSPResult.getResult("LOGINSERVICE", 4098));
                } catch (Exception e) {
                    Log.e(TAG, "exception occurred in auth()", e);

                    stopInLoginProcess(HSPResult.getResult("LOGINSERVICE",
                            61440, "Exception occurred in showOAuthLoginWebView()"));
                }
            }

        });

    }

    /**
     * Caches the token, secret, nickname and user id and saves them to the preferences.
     * A null value is stored as an empty string.
     */
    private static synchronized void cacheLoginParams(String _atoken, String _asecret, String _nick,
            String _userid) {
        // Set tokens and secrets
        if (_asecret == null) {
            // Each null becomes "". For example, (token, null, null, "42") is stored as token, "",
            // "", "42".
            _asecret = "";
        }

        if (_nick == null) {
            _nick = "";
        }

        if (_userid == null) {
            _userid = "";
        }

        ACCESS_TOKEN = _atoken == null ? "" : _atoken;

        ACCESS_SECRET = _asecret;

        PROFILE_NICKNAME = _nick;

        PROFILE_USER_ID = _userid;

        Log.d(TAG, "AccessToken  set = " + !ACCESS_TOKEN.isEmpty());
        Log.d(TAG, "AccessSecret set = " + !ACCESS_SECRET.isEmpty());
        Log.d(TAG, "Nickname  = " + PROFILE_NICKNAME);
        Log.d(TAG, "UserID = " + PROFILE_USER_ID);

        // The same four keys that login() reads back, so the next session sees exactly these
        // values.
        PreferenceUtil.savePreferenceWithPackg("silos.login.twitter.accesstoken", ACCESS_TOKEN);
        PreferenceUtil.savePreferenceWithPackg("silos.login.twitter.accesssecret", ACCESS_SECRET);
        PreferenceUtil.savePreferenceWithPackg("silos.login.twitter.nickname", PROFILE_NICKNAME);
        PreferenceUtil.savePreferenceWithPackg("silos.login.twitter.userid", PROFILE_USER_ID);
    }

    /**
     * <p>This function confirms whether user certification on the web is still valid or not,
     * and logs in with the token when it is.</p>
     * 이 메소드를 사용하기 위해서는 먼저 {@link #showOAuthLoginWebView()} 또는 {@link #login()}을 호출하여야 한다.
     */
    public synchronized void verifyAuthentication() {
        Log.d(TAG, "HSPTwitter.verifyAuthentication()");

        // Both the token and the secret must be non-empty, typically loaded by login() or set by
        // the web-view flow.
        if (mConsumer == null || mProvider == null || ACCESS_TOKEN == null || ACCESS_TOKEN.length() < 1
                || ACCESS_SECRET == null || ACCESS_SECRET.length() < 1) {
            Log.e(TAG, "mConsumer and mProvider and ACCESS_TOKEN and ACCESS_SECRET sould not be null!");
            return;
        }

        HttpGet httpRequest = new HttpGet(HSPTwitter.TWITTER_GET_VERIFY_URL);
        // Signed GET to verify_credentials. A 200 body is parsed as JSON only to check it is valid
        // before tokenLogin. A parse failure gives 4103, and any non-success result is passed to
        // stopInLoginProcess unchanged.
        useProviderResources(true, httpRequest, new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object sender, HSPResult result, int statusCode, Object content) {
                if (result.isSuccess()) {

                    try {
                        final JSONObject jsonObject = new JSONObject((String) content);
                        Log.d(TAG, "verify_credentials result : " + jsonObject);

                        tokenLogin();
                    } catch (Exception e) {
                        stopInLoginProcess(HSPResult.getResult("LOGINSERVICE",
                                4103));
                    }

                } else {
                    stopInLoginProcess(result);
                }
            }
        });
    }

    /**
     * <p>Provider의 자원에 접근을 시도한다.</p>
     * <p>결과 값을 문자열 형태로 handler에 전달한다.</p>
     * <p>만일 consumer나 provider가 없으면 오류 메시지를 출력하고 종료한다.</p>
     */
    public void useProviderResources(final boolean shouldBeSigned, final HttpRequestBase req,
            final HSPHttpResHandler callback) {
        Log.d(TAG, "HSPTwitter.useProviderResources( " + shouldBeSigned + " , " + req.toString() + " , "
                + callback.toString() + " )");

        // With no consumer or provider, the callback is never called, so the caller gets no
        // result.
        if (mConsumer == null || mProvider == null) {
            Log.e(TAG, "mConsumer or mProvider sould not be null!");
            return;
        }

        HSPThreadPoolManager.execute(new Runnable() {

            @Override
            public void run() {
                // Stays -1 when no response was received or an exception was thrown before the
                // status was read.
                int statusCode = -1;
                String responseContent;
                HSPResult result;

                try {
                    if (shouldBeSigned) {
                        // Swaps the stored access token into the consumer before signing,
                        // replacing any request token left from the web-view flow.
                        mConsumer.setTokenWithSecret(ACCESS_TOKEN, ACCESS_SECRET);
                        mConsumer.sign(req);
                    }

                    final HttpUtil.HttpResult httpResult = HttpUtil.queryRESTurl(req, HttpUtil.ResponseType.STRING);
                    if (httpResult != null) {
                        statusCode = httpResult.getStatusCode();
                        responseContent = (String) httpResult.getContent();
                        // Only 200 counts as success. Any other status starts as 61440 and may be
                        // narrowed by the error body below.
                        if (statusCode == 200) {
                            result = HSPResult.getSuccessResult("LOGINSERVICE");
                        } else {
                            result = HSPResult.getResult("LOGINSERVICE",
                                    61440);

                            if (responseContent != null
                                    && responseContent.length() > 0) {
                                try {
                                    Log.d(TAG, "responseData : " + responseContent);
                                    JSONObject jsonErrorsObj = new JSONObject(responseContent);
                                    JSONArray errorArr = jsonErrorsObj.getJSONArray("errors");
                                    // For a body like {"errors":[{"code":32},{"code":88}]}, the
                                    // loop reaches 88, sets 61449 and stops. A body without an
                                    // "errors" array, or one that is not JSON, gives 4103.
                                    for (int i = 0; i < errorArr.length(); i++) {
                                        JSONObject errorObj = errorArr.getJSONObject(i);
                                        int errorCode = errorObj.getInt("code");
                                        if (errorCode == ERROR_TWITTER_RATE_LIMIT_EXCEEDED) {
                                            result = HSPResult.getResult("LOGINSERVICE",
                                                    61449,
                                                    "Twitter rate limit exceeded");
                                            break;
                                        }

                                    }
                                } catch (Exception e) {
                                    result = HSPResult.getResult("LOGINSERVICE",
                                            4103);
                                }
                            }
                        }
                    } else {
                        // queryRESTurl returned null, so the code is 4097 and the content is null.
                        result = HSPResult.getResult("LOGINSERVICE",
                                4097,
                                "HttpUtil.queryRESTurl connection Fail!!");
                        responseContent = null;
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                    // On an exception, the content passed on is the exception message, not a
                    // response body.
                    responseContent = e.getLocalizedMessage();
                    result = HSPResult.getResult("LOGINSERVICE",
                            61440,
                            "Exception occurred in useProviderResources()");
                }

                // All outcomes, including exceptions, reach the callback through HandlerDelegator
                // with a null sender.
                HandlerDelegator.delegateEventHolder(callback, null, result, statusCode, responseContent);
            }
        });
    }

}
