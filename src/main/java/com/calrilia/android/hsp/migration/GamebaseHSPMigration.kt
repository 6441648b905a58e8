/*
 * Moves a player's saved login, guest identity and terms state from HSP preferences into Gamebase
 * preferences, and reports how the move went. `migrate` runs synchronously until it finds that
 * migration is still pending, then continues on a background coroutine through guest UUID, token
 * exchange, terms check, marking finished and clean-up, in that order. Every outcome ends in
 * `migrationCallback`, which calls the user's callback first and then reports failures and saves
 * the zone type. The companion fields `guestUUID`, `userId`, `idpCode` and `payload` are shared by
 * all runs in the process. Only `payload` is cleared at the start of a run, so values left by an
 * earlier run stay until they are overwritten.
 */
package com.calrilia.android.hsp.migration

import android.app.Activity
import android.content.Context
import android.telephony.TelephonyManager
import com.calrilia.android.hsp.migration.util.MigrationLogger
import com.calrilia.android.hsp.migration.util.MigrationPreferences
import com.calrilia.android.hsp.migration.util.MigrationReporter
import com.calrilia.android.hsp.migration.util.MigrationServerApiHelper
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale
import java.util.UUID

class GamebaseHSPMigration {

    companion object {

        private const val TAG = "GamebaseHSPMigration"
        private const val DOMAIN = "com.calrilia.android.hsp.migration.GamebaseHSPMigration"
        /**
         * Used for token exchange and empty-terms failures; preference initialisation and terms
         * parse failures use -1 instead.
         */
        private const val ERROR_CODE_MIGRATION_EXCEPTION = 8999
        /**
         * The four keys below are written only after a successful token exchange, at the Gamebase
         * auth preference names.
         */
        private const val GAMEBASE_JWT_TOKEN_KEY = "auth_gamebase_token"
        private const val GAMEBASE_LOGGED_IN_PROVIDER_KEY = "auth_last_logged_in_provider"
        private const val GAMEBASE_LOGGED_IN_IDP_KEY = "auth_last_logged_in_idp"
        private const val GAMEBASE_LOGGED_IN_USERID_KEY = "auth_last_logged_in_user_id"

        private const val PAYLOAD_KEY_ACCESS_TOKEN = "HSPAccessToken"
        private const val PAYLOAD_KEY_SERVER_RESPONSE = "serverResponse"
        private const val PAYLOAD_KEY_ERROR_OCCURRENCE = "errorOccurrence"
        private const val PAYLOAD_KEY_RESPONSE_TIME = "responseTime"

        /**
         * Sent with every exchange and result report; `userId` and `idpCode` stay null until an
         * exchange succeeds.
         */
        private var guestUUID: String? = null
        private var userId: String? = null
        private var idpCode: String? = null
        /**
         * Holds diagnostics for the current run: masked server response, response time in
         * milliseconds, masked access token and the failing call's name. It is serialised into
         * each report and written from the coroutine thread.
         */
        private val payload: JSONObject = JSONObject()

        /**
         * Migrates the data from HSP to Gamebase.
         *
         * Migrate steps are:
         * 1. Load Data from HSP Preferences.
         * 2. Migrate Guest UUID.
         * 2-1. Load Guest UUID from HSP Preferences.
         * 2-2. If it does not exist, load Gamebase Guest UUID from Gamebase Preferences.
         * 2-3. If UUID does not exist, generate new UUID.
         * 2-4. Save Guest UUID to Gamebase Preferences.
         * 3. Migrate Gamebase Data.
         * 3-1. Request generate Gamebase Token by exchange HSP Token.
         * 3-2. Save Gamebase Token to Gamebase Preferences.
         * 4. Migrate Terms Data.
         * 4-1. Request checkTerms.
         * 4-2. Save Terms Version to Gamebase Preferences.
         * 5. Mark Migration Finished.
         * 6. Delete old HSP Data. (if keepHspData is false)
         * 7. Report Migration Result.
         *
         * @param activity context activity
         * @param configuration Configuration for Migrate data from HSP to Gamebase
         * @param userCallback Result Callback
         */
        @JvmStatic
        fun migrate(
            activity: Activity,
            configuration: GamebaseHSPMigrationConfiguration,
            userCallback: GamebaseCallback
        ) {
            // force enabled migration log
            MigrationLogger.setEnabled(true)
            // Start each run with an empty payload.
            listOf(PAYLOAD_KEY_ACCESS_TOKEN, PAYLOAD_KEY_SERVER_RESPONSE, PAYLOAD_KEY_ERROR_OCCURRENCE, PAYLOAD_KEY_RESPONSE_TIME).forEach { payload.remove(it) }

            // local variable initialize
            var preferencesUtil: MigrationPreferences?
            var internalException: GamebaseException?
            try {
                // The constructor may throw; the failure is kept as `internalException` and sent
                // through the callback below, not raised to the caller.
                preferencesUtil = MigrationPreferences(activity)
                internalException = null

            } catch (exception: Exception) {
                val error = GamebaseException(
                    DOMAIN, -1, "Exception from initialize PreferencesUtil", exception)
                MigrationLogger.error(TAG, error.toJsonString())
                preferencesUtil = null
                internalException = error
            }

            // Wraps the user's callback so that every exit path shares the same follow-up work.
            // The user's callback runs first, on whichever thread calls this wrapper, and the
            // reporting runs afterwards on a separate coroutine.
            val migrationCallback =
                GamebaseCallback { migrationError ->
                    userCallback.onCallback(migrationError)
                    CoroutineScope(Dispatchers.Default).launch {
                        // Only failures are reported here, because the success path already sends
                        // its own result report before it calls this wrapper.
                        if (!Gamebase.isSuccess(migrationError)) {
                            MigrationReporter.reportResult(
                                activity.applicationContext,
                                configuration,
                                guestUUID,
                                userId,
                                idpCode,
                                migrationError,
                                payload.toString()
                            )
                        }
                        // The zone type is saved on every exit path where preferences could be
                        // opened, including the early "already finished" return.
                        if (preferencesUtil != null) {
                            MigrationReporter.saveZoneType(preferencesUtil, configuration.gamebaseZoneType)
                        }
                    }
                }

            // Any initialisation failure stops the migration before anything is read or written.
            if (internalException != null) {
                migrationCallback.onCallback(internalException)
                return
            }
            // A finished migration is not run again; it is reported to the user as success, with
            // no result report sent.
            if (!preferencesUtil!!.isMigrationPending()) {
                MigrationLogger.info(TAG, "The migration has already been finished and does not proceed any more.")
                migrationCallback.onCallback(null)
                return
            }

            // The rest runs off the caller's thread, so `migrate` returns before the work is done
            // and the result comes only through the callback.
            CoroutineScope(Dispatchers.Default).launch {
                // 2. Migrate Guest UUID
                // 2-1. Load Guest UUID from HSP Preferences.
                guestUUID = preferencesUtil.loadHspGuestUuid(configuration.hspGameId, configuration.hspLaunchingZone)
                // An HSP guest UUID takes priority. It is copied into Gamebase preferences, and
                // its HSP copy is removed unless `keepHspData` is set.
                if (!guestUUID.isNullOrEmpty()) {
                    MigrationLogger.info(TAG, "HSP Guest UUID : $guestUUID")
                    preferencesUtil.saveGuestUuid(guestUUID!!)
                    if (!configuration.keepHspData) {
                        preferencesUtil.removeHspGuestData(configuration.hspGameId, configuration.hspLaunchingZone)
                    }

                } else {
                    // An existing Gamebase UUID is used as it is and is not saved again; only a
                    // newly generated UUID is saved.
                    guestUUID = preferencesUtil.loadGamebaseUuid()
                    if (!guestUUID.isNullOrEmpty()) {
                        MigrationLogger.debug(TAG, "Gamebase UUID : $guestUUID")

                    } else {
                        // 2-3. If not guest UUID exist, generate new UUID.
                        guestUUID = UUID.randomUUID().toString()
                        MigrationLogger.info(TAG, "Generate Gamebase Guest UUID : $guestUUID")
                        preferencesUtil.saveGuestUuid(guestUUID!!)
                    }
                }

                // 3. Migrate Gamebase Data
                // 3-1. Request generate Gamebase Token by exchange HSP Token
                val hspAccessToken = preferencesUtil.loadHspAccessToken(
                    configuration.hspGameId,
                    configuration.hspLaunchingZone
                )
                // Without an HSP token the whole exchange step is skipped, including the HSP data
                // removal at its end, and the run goes straight to terms.
                if (hspAccessToken != null) {
                    val startTime = System.currentTimeMillis()
                    val (response, error) = MigrationServerApiHelper.generateGamebaseTokenByHspToken(
                        configuration.gamebaseAppId,
                        hspAccessToken,
                        configuration.domain.toString(),
                        configuration.gamebaseZoneType,
                        configuration.gamebaseSandbox
                    )
                    // The raw response is masked before it is stored, so the payload never holds
                    // the real Gamebase token.
                    payload.put(PAYLOAD_KEY_SERVER_RESPONSE, maskAccessToken(response))
                    payload.put(PAYLOAD_KEY_RESPONSE_TIME, (System.currentTimeMillis() - startTime).toString())
                    payload.put(PAYLOAD_KEY_ACCESS_TOKEN, "****")

                    // A transport error is the only exchange failure that ends the run. The
                    // exchange report is sent before `errorOccurrence` is set, so only the final
                    // result report carries the failing call's name, and `markMigrationFinished`
                    // is never reached.
                    if (error != null) {
                        val resultError = GamebaseError.newError(DOMAIN, ERROR_CODE_MIGRATION_EXCEPTION, error)
                        MigrationLogger.error(TAG, "Exception from exchange access token : ${resultError.toJsonString()}")
                        MigrationReporter.reportExchange(
                            activity.applicationContext,
                            configuration,
                            guestUUID,
                            userId,
                            idpCode,
                            resultError,
                            payload.toString()
                        )
                        payload.put(PAYLOAD_KEY_ERROR_OCCURRENCE, "MigrationServerApiHelper.generateGamebaseTokenByHspToken")
                        migrationCallback.onCallback(resultError)
                        return@launch

                    } else if (response != null) {
                        // Expects `header.resultCode`, `header.isSuccessful`, `member.userId`,
                        // `token.accessToken` and `token.sourceIdPCode`. A missing key throws and
                        // is handled by the catch below.
                        try {
                            val responseObj = JSONObject(response)
                            val headerObj = responseObj.getJSONObject("header")
                            val resultCode = headerObj.getInt("resultCode")
                            val isSuccessful = headerObj.getBoolean("isSuccessful")

                            // 3-2. Save Gamebase Token to Gamebase Preferences
                            if (resultCode == 0 && isSuccessful) {
                                val memberObj = responseObj.getJSONObject("member")
                                val tokenObj = responseObj.getJSONObject("token")

                                val accessToken = tokenObj.getString("accessToken")
                                val sourceIdPCode = tokenObj.getString("sourceIdPCode")
                                val userId = memberObj.getString("userId")
                                // Assigned through the class name because the local `userId` above
                                // shadows the companion field.
                                GamebaseHSPMigration.idpCode = sourceIdPCode
                                GamebaseHSPMigration.userId = userId
                                MigrationLogger.debug(TAG, "accessToken : ****")
                                MigrationLogger.debug(TAG, "sourceIdPCode : $sourceIdPCode")
                                MigrationLogger.debug(TAG, "userId : $userId")

                                val authTokenJSONObject = JSONObject()
                                authTokenJSONObject.put("accessToken", accessToken)
                                val authTokenJSONObjectStr = authTokenJSONObject.toString()
                                preferencesUtil.putString(GAMEBASE_JWT_TOKEN_KEY, authTokenJSONObjectStr)
                                preferencesUtil.putString(GAMEBASE_LOGGED_IN_PROVIDER_KEY, sourceIdPCode)
                                preferencesUtil.putStringNow(GAMEBASE_LOGGED_IN_IDP_KEY, sourceIdPCode)
                                preferencesUtil.putStringNow(GAMEBASE_LOGGED_IN_USERID_KEY, userId)
                                // A successful exchange is reported straight away with a null
                                // error; `userId` here is the local value and `idpCode` is the
                                // field just set.
                                MigrationReporter.reportExchange(
                                    activity.applicationContext,
                                    configuration,
                                    guestUUID,
                                    userId,
                                    idpCode,
                                    null,
                                    payload.toString()
                                )

                            } else {
                                MigrationLogger.error(TAG, "resultCode != 0 || !isSuccessful : $response")
                                // Turns a non-success header into an exception so that it shares
                                // the parse-failure handling below. For example, resultCode 0 with
                                // isSuccessful false still lands here.
                                throw RuntimeException(response)
                            }

                        } catch (responseParseException: Exception) {
                            val errorMsg = "Exception from parsing response : ${responseParseException.message}"
                            val resultError = GamebaseError.newErrorWithAppendMessage(
                                DOMAIN,
                                ERROR_CODE_MIGRATION_EXCEPTION,
                                errorMsg,
                                responseParseException
                            )
                            MigrationLogger.warn(TAG, errorMsg)
                            // A parse or result failure is only reported and logged as a warning;
                            // the run does not return, so HSP data removal and the terms step
                            // still follow.
                            MigrationReporter.reportExchange(
                                activity.applicationContext,
                                configuration,
                                guestUUID,
                                userId,
                                idpCode,
                                resultError,
                                payload.toString()
                            )
                        }

                    } else {
                        // response and error is null
                        val resultError = GamebaseError.newErrorWithAppendMessage(
                            DOMAIN,
                            ERROR_CODE_MIGRATION_EXCEPTION,
                            "Exception from exchange access token. 'response' is null!"
                        )
                        MigrationLogger.warn(TAG, "Exception from exchange access token. 'response' is null!")
                        MigrationReporter.reportExchange(
                            activity.applicationContext,
                            configuration,
                            guestUUID,
                            userId,
                            idpCode,
                            resultError,
                            payload.toString()
                        )
                    }

                    // Reached after a successful exchange, a parse failure or a null response; it
                    // is not reached after a transport error.
                    if (!configuration.keepHspData) {
                        // 6. Delete old HSP Data (if keepHspData is false).
                        preferencesUtil.removeHspData(configuration.hspGameId, configuration.hspLaunchingZone)
                    }
                }

                // 4. Terms
                if (configuration.termsAgreedUser || preferencesUtil.hasHspLogin() || preferencesUtil.hasGamebaseLogin()) {
                    // 4-1. Request checkTerms
                    val startTime = System.currentTimeMillis()
                    // Country comes from the SIM or the locale (see `getCountryCodeOfDevice`), and
                    // language comes from the default locale.
                    val country = getCountryCodeOfDevice()
                    val language = Locale.getDefault().language

                    val (checkTermsResponse, checkTermsException) = MigrationServerApiHelper.checkTerms(
                        configuration.gamebaseAppId,
                        country,
                        language,
                        configuration.gamebaseZoneType,
                        configuration.gamebaseSandbox
                    )
                    // Overwrites the exchange response and time kept in the payload; the masked
                    // access-token entry stays in place.
                    payload.put(PAYLOAD_KEY_SERVER_RESPONSE, checkTermsResponse)
                    payload.put(PAYLOAD_KEY_RESPONSE_TIME, (System.currentTimeMillis() - startTime).toString())

                    // Every failure in the terms step returns before the migration is marked
                    // finished, unlike most exchange failures.
                    if (checkTermsException != null) {
                        val exception = GamebaseError.newError(DOMAIN, ERROR_CODE_MIGRATION_EXCEPTION, checkTermsException)
                        MigrationLogger.error(TAG, "Exception from migrate terms : ${exception.toJsonString()}")
                        payload.put(PAYLOAD_KEY_ERROR_OCCURRENCE, "MigrationServerApiHelper.checkTerms")
                        migrationCallback.onCallback(exception)
                        return@launch
                    } else {
                        if (checkTermsResponse.isNullOrEmpty()) {
                            val exception = GamebaseException(
                                DOMAIN,
                                ERROR_CODE_MIGRATION_EXCEPTION,
                                "response is empty",
                                checkTermsException
                            )
                            MigrationLogger.error(TAG, "Exception from migrate terms : ${exception.toJsonString()}")
                            payload.put(PAYLOAD_KEY_ERROR_OCCURRENCE, "MigrationServerApiHelper.checkTerms")
                            migrationCallback.onCallback(exception)
                            return@launch
                        } else {
                            try {
                                val responseObj = JSONObject(checkTermsResponse)
                                val headerObj = responseObj.getJSONObject("header")
                                val resultCode = headerObj.getInt("resultCode")
                                val isSuccessful = headerObj.getBoolean("isSuccessful")

                                // 4-2. Save Terms Version to Gamebase Preferences
                                if (resultCode == 0 && isSuccessful) {
                                    // A missing `termsService` throws and fails the run, while a
                                    // missing `termsVersion` is accepted and simply saves nothing.
                                    val termsObj = responseObj.getJSONObject("termsService")
                                    if (termsObj.has("termsVersion")) {
                                        val version = termsObj.getString("termsVersion")
                                        MigrationLogger.debug(TAG, "termsVersion : $version")
                                        preferencesUtil.putStringNow("terms_version", version)
                                    }

                                } else {
                                    MigrationLogger.error(TAG, "resultCode != 0 || !isSuccessful : $checkTermsResponse")
                                    throw RuntimeException(checkTermsResponse)
                                }

                            } catch (exception: Exception) {
                                // Catches both JSON errors and the RuntimeException thrown for a
                                // non-success header, and fails with code -1.
                                val error = GamebaseException(
                                    DOMAIN, -1,
                                    "Exception from parsing response : $checkTermsResponse",
                                    exception
                                )
                                MigrationLogger.error(TAG, "Exception from migrate terms : ${error.toJsonString()}")
                                payload.put(PAYLOAD_KEY_ERROR_OCCURRENCE, "MigrationServerApiHelper.checkTerms")
                                migrationCallback.onCallback(error)
                                return@launch
                            }
                        }

                        // Terms data is removed only after a successful terms check.
                        if (!configuration.keepHspData) {
                            // 6. Delete old HSP Data (if keepHspData is false).
                            preferencesUtil.removeTermsData()
                        }
                    }
                }

                // 5. Mark Migration Finished.
                MigrationLogger.info(TAG, "Migration Finished.")
                // The migration is marked finished even after an exchange parse failure or a null
                // response, since those paths do not return.
                preferencesUtil.markMigrationFinished()
                if (!configuration.keepHspData) {
                    // 6. Delete old HSP Data (if keepHspData is false).
                    preferencesUtil.clearHspPreferences()
                }

                // 7. Report Migration Result
                MigrationReporter.reportResult(
                    activity.applicationContext,
                    configuration,
                    guestUUID,
                    userId,
                    idpCode,
                    null,
                    payload.toString()
                )
                // With a null error, the wrapper skips its own result report, so success is
                // reported only once, just above.
                migrationCallback.onCallback(null)
            }
        }

        /**
         * Reset the data for the migration.
         *
         * @param activity context activity
         * @param userCallback Result Callback
         */
        @JvmStatic
        fun reset(activity: Activity, userCallback: GamebaseCallback) {
            // Construction and `clearAll` share one catch, so a failure in either is reported with
            // the initialisation message and code -1.
            try {
                val preferencesUtil = MigrationPreferences(activity)
                // Clear all preferences.
                preferencesUtil.clearAll()

                userCallback.onCallback(null)

            } catch (exception: Exception) {
                val e = GamebaseException(
                    DOMAIN, -1, "Exception from initialize PreferencesUtil", exception)
                MigrationLogger.error(TAG, e.toJsonString())
                userCallback.onCallback(e)
            }
        }

        /**
         * Replaces `token.accessToken` with "****" and leaves the rest unchanged. For example,
         * {"token":{"accessToken":"abc"},"header":{}} becomes
         * {"token":{"accessToken":"****"},"header":{}}. A null input returns null, and text that
         * is not valid JSON is returned as it was given.
         */
        private fun maskAccessToken(response: String?): String? {
            return try {
                val responseObj = JSONObject(response ?: return null)
                // Responses with no `token` object, or with no `accessToken` in it, are
                // re-serialised without any change.
                responseObj.optJSONObject("token")?.takeIf { it.has("accessToken") }?.put("accessToken", "****")
                responseObj.toString()
            } catch (e: Exception) {
                response
            }
        }
    }
}

/**
 * Returns an upper-case country code, preferring the SIM country over the locale country. For
 * example, an empty locale country gives "ZZ", and a SIM value of "kr" then replaces it, giving
 * "KR".
 */
fun getCountryCodeOfDevice(): String {
    var result = Locale.getDefault().country.ifEmpty { "ZZ" }
    try {
        // If `getSystemService` returns null, the non-null cast throws; the catch below swallows
        // it and keeps the locale-based value.
        val telephonyManager = Gamebase.getAppContext()
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (telephonyManager != null && telephonyManager.simCountryIso.isNotEmpty()) {
            result = telephonyManager.simCountryIso
        }

    } catch (ignored: Exception) {
    }
    // Uses `Locale.ROOT` so that the case change does not depend on the device language's own
    // casing rules.
    return result.uppercase(Locale.ROOT)
}
