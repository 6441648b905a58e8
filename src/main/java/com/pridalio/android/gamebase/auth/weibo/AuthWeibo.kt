/*
 * Implements a Weibo login provider for the Gamebase auth layer, turning a Weibo OAuth2 token into
 * an AuthCredential. initialize must run first. It validates the configuration and stores the
 * client id, redirect URL, scope and OAuth API base URL that login, the refresh request and the
 * revoke request read later. login first tries to refresh a cached WeiboAccessToken over HTTP.
 * Only when that yields no usable token does it fall back to the SDK's interactive authorize,
 * bridged into a coroutine and retried through RetryAuthListener and repeatOnException. The host
 * must forward onActivityResult so the SDK can finish authorizing, and logout and withdraw both
 * revoke the cached token and clear the cache.
 */
package com.pridalio.android.gamebase.auth.weibo

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.auth.weibo.net.ErrorMessages
import com.pridalio.android.gamebase.auth.weibo.net.WeiboHttpClient
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.NetworkManager
import com.pridalio.android.gamebase.base.validation.Validation
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProvider.LoginCallback
import com.pridalio.android.gamebase.base.auth.AuthProvider.LogoutCallback
import com.pridalio.android.gamebase.base.auth.AuthProvider.WithdrawCallback
import com.pridalio.android.gamebase.base.data.AuthCredential
import com.pridalio.android.gamebase.base.data.AuthProviderConfiguration
import com.pridalio.android.gamebase.base.async.AsyncTasks
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.reportInternal
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

/**
 * The config fields are written only by initialize and read by login, requestRefresh and
 * revokeToken.
 */
class AuthWeibo : AuthProvider {

    internal companion object {
        /**
         * Puts the provider name and access token at the top level and the Weibo uid inside a
         * nested extra_params map, which is the shape AuthCredential is built from here.
         */
        private fun createCredential(providerName: String, accessToken: String, uid: String): AuthCredential {
            val extraParams = HashMap<String, Any?>()
            extraParams["uid"] = uid

            val params = hashMapOf(
                "provider_name" to providerName,
                "access_token" to accessToken,
                "extra_params" to extraParams
            )

            return AuthCredential(params)
        }

        /**
         * Builds the form fields of an OAuth2 refresh_token grant from the configuration and the
         * cached refresh token, then posts them through requestRefresh. The returned pair holds a
         * token, an error, or neither.
         */
        private fun refreshTokenRequest(
            configuration: AuthProviderConfiguration,
            weibo: AuthWeibo,
            cache: WeiboAccessToken
        ): Pair<WeiboAccessToken?, Throwable?> {
            val params = HashMap<String, String>()
            params["client_id"] = configuration.clientId.toString()
            params["client_secret"] = configuration.clientSecret.toString()
            params["grant_type"] = "refresh_token"
            params["redirect_uri"] = weibo.redirectUrl.toString()
            params["refresh_token"] = cache.refreshToken.toString()

            return weibo.requestRefresh(cache, params)
        }
    }

    /**
     * Set by initialize only after validation passes. login dereferences it with !!, so calling
     * login before a successful initialize throws.
     */
    private var providerName: String? = null
    override fun getProviderName() = providerName

    /**
     * Holds the first validation failure from initialize. Once it is set the later steps are
     * skipped, so the fields below stay null.
     */
    private var initError: GamebaseException? = null
    override fun getInitError() = initError

    private var clientId: String? = null
    private var redirectUrl: String? = null
    private var scope: String? = null
    private var apiUrl: String? = null

    /**
     * Created anew on every login and read by onActivityResult; it stays null until the first
     * login.
     */
    private var wbapi: IWBAPI? = null

    /**
     * Kept from the last login so that onActivityResult can pass an activity to the SDK, since its
     * own parameters carry none.
     */
    private var activity: Activity? = null

    /**
     * This provider keeps no profile, token or user id, so these three getters always return null.
     */
    override fun getUserProfile(): Void? = null

    override fun getToken(): Void? = null

    override fun getUserId(): Void? = null

    override fun isSupported() = true

    override fun getAdapterVersion() = "2.52.1"

    override fun initialize(
        applicationContext: Context,
        authProviderConfiguration: AuthProviderConfiguration
    ) {
        Logger.d("AuthWeibo", "initialize()")
        Logger.d("AuthWeibo", "Auth Weibo Adapter Version: ${getAdapterVersion()}")
        Logger.d("AuthWeibo", "Weibo SDK Version: 12.5.0")
        Logger.d("AuthWeibo", "WBSDK_VERSION: 2202")

        // Each validation overwrites initError. Returning at the first failure leaves
        // providerName, clientId and the URLs null.
        initError = Validation.validate(applicationContext, "applicationContext")
        if (initError != null) {
            return
        }

        initError = Validation.validate(authProviderConfiguration, "authProviderConfiguration")
        if (initError != null) {
            return
        }

        initError = Validation.validate(authProviderConfiguration.providerName, "authProviderConfiguration.providerName")
        if (initError != null) {
            return
        }
        providerName = authProviderConfiguration.providerName
        Logger.v("AuthWeibo", "providerName: $providerName")

        initError = Validation.validate(authProviderConfiguration.clientId, "authProviderConfiguration.clientId")
        if (initError != null) {
            return
        }
        clientId = authProviderConfiguration.clientId
        Logger.v("AuthWeibo", "clientId: $clientId")

        // Any exception from reading additionalInfo is treated as an empty map, so scope ends up
        // null and apiUrl falls back to the default.
        val extraInfo: Map<String, Any?> = try {
            authProviderConfiguration.additionalInfo
        } catch (e: Exception) {
            HashMap<String, Any?>()
        }

        // If the scope key is absent, scope becomes null. If it is present, a list is joined with
        // commas, so ["email", "invitation_write"] gives "email,invitation_write". A non-list
        // value fails the cast and an empty list makes reduce throw, and both fall back to the
        // default list assigned just inside the block.
        scope = extraInfo["scope"]?.let {
            scope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"
            try {
                (it as List<String>).reduce { acc, s -> "$acc,$s" }
            } catch (e: Exception) {
                scope
            }
        }

        // Used when the configuration gives no redirect URL.
        redirectUrl = authProviderConfiguration.redirectUrl ?: "https://api.weibo.com/oauth2/default.html"
        // requestRefresh and revokeToken append path names directly to apiUrl, so a custom value
        // needs a trailing slash, as the default has.
        apiUrl = extraInfo["oauthApiUrl"] as String?

        if (apiUrl.isNullOrEmpty()) {
            apiUrl = "https://api.weibo.com/oauth2/"
        }
        if (apiUrl != "https://api.weibo.com/oauth2/") {
            // This is reported for any value other than the default.
            reportInternal("AuthWeibo.initialize()", "'additional.oauthApiUrl' value has changed : $apiUrl")
        }

        Logger.v("AuthWeibo", "REDIRECT URL: $redirectUrl")
        Logger.v("AuthWeibo", "SCOPE: $scope")
        Logger.v("AuthWeibo", "API URL: $apiUrl")
    }

    override fun login(
        activity: Activity,
        authProviderConfiguration: AuthProviderConfiguration,
        callback: LoginCallback?
    ) {
        // Stored before the async work starts, so an onActivityResult that arrives during
        // authorize can reach the SDK.
        this.activity = activity

        Logger.d("AuthWeibo", "login()")

        AsyncTasks.launch("AuthWeibo.login()") {
            val appContext = activity.applicationContext

            try {
                // When a cached token refreshes successfully, login completes without showing the
                // interactive flow.
                val cached = WeiboAccessToken.tokenCache.load()

                if (cached != null) {
                    Logger.d("AuthWeibo", "Found access token cache.\n" + "Refresh token.")

                    val refreshTokenResult = refreshTokenRequest(authProviderConfiguration, this@AuthWeibo, cached)
                    val refreshedToken = refreshTokenResult.first
                    val refreshError = refreshTokenResult.second

                    // A transport error from the refresh skips both branches and keeps the cache,
                    // and login falls through to interactive authorize.
                    if (refreshError == null) {
                        // The credential needs both the access token and the uid. The uid comes
                        // from the cache, so a cached token without one counts as invalid.
                        if (refreshedToken?.accessToken != null && refreshedToken.uid != null) {
                            Logger.d("AuthWeibo", "Refresh token succeeded.")

                            // requestRefresh has already saved this token, so this saves the same
                            // values a second time.
                            WeiboAccessToken.tokenCache.save(refreshedToken)

                            callback?.onComplete(createCredential(
                                providerName!!,
                                refreshedToken.accessToken!!,
                                refreshedToken.uid!!
                            ), null)
                            return@launch
                        } else {
                            Logger.d("AuthWeibo", "Tried refresh token, but token is not valid.\n" + "Delete token cache.")
                            // The cache is cleared only when the network is connected, so a failed
                            // attempt while offline keeps the stored token.
                            if (NetworkManager.isConnected(appContext)) {
                                WeiboAccessToken.tokenCache.clear()
                            }
                        }
                    }
                }
            } catch (t: Exception) { // 캐시 체크, delete 실패시 그냥 통과
                // An exception while loading or refreshing does not fail login. It is reported and
                // logged, the cache is cleared when online, and login goes on to interactive
                // authorize.
                reportInternal("AuthWeibo.login()", "Unknown exception when check access token cache", GamebaseException(
                    AuthWeibo::class.java.name,
                    -1,
                    "Unknown exception when check access token cache",
                    t
                ))

                Logger.w(
                    "AuthWeibo",
                    "Unknown exception when check access token cache" +
                        "\n" + "Delete token cache."
                )

                if (NetworkManager.isConnected(appContext)) {
                    WeiboAccessToken.tokenCache.clear()
                }
            }

            // clientId!! throws if initialize did not store a client id. scope may still be null
            // here.
            var authInfo = AuthInfo(activity, clientId!!, redirectUrl, scope)

            // A fresh SDK instance is created and registered on every login.
            wbapi = WBAPIFactory.createWBAPI(activity)
            if (wbapi == null) {
                callback?.onComplete(
                    GamebaseError.newErrorWithAppendMessage(
                        AuthWeibo::class.java.name,
                        3999,
                        "WBAPIFactory.createWBAPI() failed.\nmWBAPI == null"
                    )
                )
                return@launch
            }

            wbapi!!.registerApp(activity, authInfo)

            // Suspends this task until some listener in the retry chain reports a token or an
            // error.
            val authResult = suspendWBAPIAuthorize(activity, wbapi!!)
            val token = authResult.first
            val error = authResult.second

            if (error != null) {
                // 3001 is the code onCancel produces, so a user cancel is passed to the Intent
                // overload with null instead of being reported as an error.
                if (error.code == 3001) {
                    callback?.onComplete(null as Intent?)
                } else {
                    callback?.onComplete(error)
                }
                return@launch
            }

            // token is non-null here, because every path in RetryAuthListener and failAction that
            // passes a null token also passes an error.
            callback?.onComplete(createCredential(
                providerName!!,
                token!!.accessToken,
                token.uid), null
            )
        }
    }

    override fun logout2(
        activity: Activity?,
        callback: LogoutCallback?
    ) {
        Logger.d("AuthWeibo", "logout()")

        // The token cache is the app's, so a null activity logs out as well.
        logoutWeibo(activity?.applicationContext ?: Gamebase.getAppContext()) { callback?.onLogout(null) }
    }

    override fun withdraw2(
        activity: Activity,
        callback: WithdrawCallback?
    ) {
        Logger.d("AuthWeibo", "withdraw()")

        val appContext = activity.applicationContext
        // Withdrawal does the same revoke and cache clear as logout.
        logoutWeibo(appContext) { callback?.onWithdraw(null) }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Passes the result on to the SDK with the activity saved by login. Before any login,
        // wbapi is null and the call does nothing.
        wbapi?.authorizeCallback(activity, requestCode, resultCode, data)
    }

    /**
     * One listener is made for each authorize attempt, and retryAcc counts the retries made so
     * far. A retry goes through retryAuthorize, which builds the next listener with retryAcc + 1
     * and the same callback, so only the last listener in the chain invokes it.
     */
    private class RetryAuthListener(
        private val retryAcc: Int,
        private val maxRetryCount: Int,
        private val delayTimeMs: Long,
        private val weibo: AuthWeibo,
        private val activity: Activity,
        private val wbapi: IWBAPI,

        private val callback: (Oauth2AccessToken?, GamebaseException?) -> Unit
    ) : WbAuthListener {
        override fun onError(error: UiError?) {
            // With the defaults (500 ms, max 6), listeners with retryAcc 0 to 5 retry. That allows
            // at most six retries after the first attempt, and the listener with retryAcc 6
            // reports the error.
            if (error != null && error.errorCode == -3 && retryAcc < maxRetryCount) {
                // Initialization is not finished. Please try again later.
                Logger.w("AuthWeibo", "Wait for ${delayTimeMs}ms and retry again, because initialization is not finished." +
                    "\n" + "Weibo Error : ${ErrorMessages.format(error)}")
                weibo.retryAuthorize(activity, wbapi, delayTimeMs, retryAcc, callback)
                return
            }

            Logger.w("AuthWeibo", "WBAPI.authorize() => onError(${ErrorMessages.format(error)})")
            // Other errors, and -3 once retries run out, become error 3009. It wraps the SDK
            // error's class name, its code (or -1 when error is null) and its formatted message.
            callback(
                null,
                GamebaseError.newError(
                    AuthWeibo::class.java.name,
                    3009,
                    GamebaseException(
                        error?.javaClass?.simpleName,
                        error?.errorCode ?: -1,
                        ErrorMessages.format(error))
                )
            )
        }

        override fun onCancel() {
            Logger.d("AuthWeibo", "WBAPI.authorize() => onCancel()")
            // A cancel is never retried.
            callback(
                null,
                GamebaseError.newError(AuthWeibo::class.java.name, 3001)
            )
        }

        override fun onComplete(token: Oauth2AccessToken?) {
            if (token == null) {
                // A null token is retried with the same budget as error -3 before it is reported
                // as 3999.
                if (retryAcc < maxRetryCount) {
                    Logger.w(
                        "AuthWeibo",
                        "Wait for ${delayTimeMs}ms and retry again, because WBAPI.authorize() => onComplete() but Oauth2AccessToken is null"
                    )
                    weibo.retryAuthorize(activity, wbapi, delayTimeMs, retryAcc, callback)
                    return
                } else {
                    Logger.w("AuthWeibo", "WBAPI.authorize() => onComplete() but Oauth2AccessToken is null")
                    callback(
                        null,
                        GamebaseError.newErrorWithAppendMessage(
                            AuthWeibo::class.java.name,
                            3999,
                            "WBAPI.authorize() => onComplete() but Oauth2AccessToken is null"
                        )
                    )
                    return
                }
            }

            Logger.d("AuthWeibo", "WBAPI.authorize() => onComplete()")
            callback(
                token,
                null
            )
        }
    }

    /**
     * The defaults describe the first attempt: 500 ms between retries, a starting count of 0 and
     * at most 6 retries.
     */
    private fun createAuthListener(
        activity: Activity,
        wbapi: IWBAPI,
        delayTimeMs: Long = 500L,
        retryAcc: Int = 0,
        maxRetryCount: Int = 6,

        callback: (Oauth2AccessToken?, GamebaseException?) -> Unit
    ) = RetryAuthListener(
        retryAcc,
        maxRetryCount,
        delayTimeMs,
        this,
        activity,
        wbapi,
        callback
    )

    // delayTimeMs 마다 retry (예: delayTimeMs = 500, retryCount = 6  => max 3 secs)
    private fun retryAuthorize(
        activity: Activity,
        wbapi: IWBAPI,
        delayTimeMs: Long,
        retryAcc: Int,

        callback: (Oauth2AccessToken?, GamebaseException?) -> Unit
    ) {
        AsyncTasks.launchTask {
            delay(delayTimeMs)

            // Each retry also gets its own budget of retries on exceptions. The next listener is
            // built with the default maxRetryCount, not a value carried over from the caller.
            repeatOnException (
                action = {
                    wbapi.authorize(
                        activity,
                        createAuthListener(activity, wbapi, delayTimeMs, retryAcc + 1, callback = { token, e ->
                            callback(token, e)
                        })
                    )
                },

                failAction = { throwable ->
                    callback(
                        null,
                        GamebaseError.newError(AuthWeibo::class.java.name, 3999, throwable)
                    )
                }
            )
        }
    }

    // Runs the action; if it throws, waits delayTimeMs and tries again until repeatMaxCount attempts are used up.
    private fun repeatOnException(
        action: () -> Unit,
        failAction: (Throwable) -> Unit,

        delayTimeMs: Long = 500L,
        repeatAcc: Int = 0,
        repeatMaxCount: Int = 6,
    ) {
        // With the default max of 6, attempts with repeatAcc 0 to 5 run. A throw at repeatAcc 5
        // gives 5 + 1 >= 6, which calls failAction, so there are at most six attempts and five
        // waits of delayTimeMs (2.5 s at 500 ms).
        try {
            action()
        } catch (t: Exception) {
            if (repeatAcc + 1 >= repeatMaxCount) {
                failAction(t)
                return
            }

            AsyncTasks.launchTask {
                Logger.w("AuthWeibo", "Wait for ${delayTimeMs}ms and retry again, because an exception occurred." +
                    "\n" + "Exception Message : ${t.message}")
                delay(delayTimeMs)
                // The recursive call passes no repeatMaxCount, so the default of 6 applies to
                // every later attempt.
                repeatOnException(action, failAction, delayTimeMs, repeatAcc + 1)
            }
        }
    }

    private fun logoutWeibo(
        context: Context,
        callback: () -> Unit
    ) {
        AsyncTasks.launch("AuthWeibo.logoutWeibo()") {
            val cache = WeiboAccessToken.tokenCache

            // A revoke is sent only when a cached token with an access token exists.
            cache.load()?.let { token ->
                token.accessToken?.let {
                    revokeToken(it)
                }
            }

            // The cache is cleared whether or not a token was found, and the revoke response is
            // not examined.
            cache.clear()

            // The callback runs only after the cache has been cleared.
            callback.invoke()
        }
    }

    /**
     * Returns (token, null) only when the status is a success and the body carries access_token. A
     * transport or JSON error returns (null, error). A missing field, a null body or a failed
     * status returns (null, null), which login treats as an unusable token.
     */
    private fun requestRefresh(
        cache: WeiboAccessToken,
        params: Map<String, String>
    ): Pair<WeiboAccessToken?, Throwable?> {
        val httpResult = WeiboHttpClient.request(
            "POST",
            apiUrl + "access_token",
            params
        )

        val responseCode = httpResult.first
        val response = httpResult.second
        val error = httpResult.third

        if (error != null) {
            return Pair(null, error)
        }

        if (WeiboHttpClient.isSuccess(responseCode)) {
            response?.let {
                try {
                    val json = JSONObject(response)

                    if (json.has("access_token")) {
                        val accessToken = WeiboAccessToken()
                        accessToken.accessToken = json.getString("access_token")
                        // The refresh token and uid are copied from the cache, not read from the
                        // response.
                        accessToken.refreshToken = cache.refreshToken
                        accessToken.uid = cache.uid
                        WeiboAccessToken.tokenCache.save(accessToken)

                        return Pair(accessToken, null)
                    } else {
                        Logger.w("AuthWeibo",
                            "Request refresh access token succeeded.\n" +
                                "But access_token is not exist!" +
                                "\n" + "Response : $response"
                        )
                    }
                } catch (t: Exception) {
                    Logger.w("AuthWeibo", "Request refresh access token failed : $t")
                    return Pair(null, t)
                }
            } ?: run {
                Logger.w("AuthWeibo", "Request refresh access token succeeded.\n" + "But response is null!")
            }
        } else {
            Logger.w("AuthWeibo",
                "Request refresh access token failed." +
                    "\n" + "ResponseCode : $responseCode" +
                    "\n" + "Response : $response"
            )
        }

        return Pair(null, null)
    }

    /**
     * Posts the access token to revokeoauth2 and discards the result. A null or empty token sends
     * nothing.
     */
    private fun revokeToken(accessToken: String?) {
        if (accessToken.isNullOrEmpty()) {
            return
        }

        WeiboHttpClient.request(
            "POST",
            apiUrl + "revokeoauth2",
            hashMapOf("access_token" to accessToken)
        )
    }

    // Suspends until WBAPI.authorize() reports a token or an error; authorize() itself is retried when it throws.
    private suspend fun suspendWBAPIAuthorize(
        activity: Activity,
        wbapi: IWBAPI
    ): Pair<Oauth2AccessToken?, GamebaseException?> {
        // The isActive checks make the continuation resume at most once, and they drop results
        // that arrive after the coroutine has been cancelled.
        return suspendCancellableCoroutine { continuation ->
            Logger.d("AuthWeibo", "suspendWBAPIAuthorize()")

            repeatOnException(
                action = {
                    wbapi.authorize(
                        activity,
                        createAuthListener(activity, wbapi, callback = { token, e ->
                            if (continuation.isActive) {
                                continuation.resume(Pair(token, e))
                            }
                        })
                    )
                },

                failAction = { throwable ->
                    if (continuation.isActive) {
                        continuation.resume(
                            Pair(
                                null,
                                GamebaseError.newError(AuthWeibo::class.java.name, 3999, throwable)
                            )
                        )
                    }
                }
            )
        }
    }
}
