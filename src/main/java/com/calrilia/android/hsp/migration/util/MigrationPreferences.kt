package com.calrilia.android.hsp.migration.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

/**
 * The preferences of the migration: Gamebase's own store, and the HSP SDK's two stores as its
 * PreferenceUtil keeps them: "hsp_preferences" (login data, such as the login service's
 * auto-login token, one for every game id and launching zone) and the one named after the package
 * (device values, such as the game's guest UUID). HSP writes the provider of its last login under
 * "login.oauthprovider" in both.
 */
class MigrationPreferences(activity: Activity) {

    companion object {
        private const val GAMEBASE_PREFERENCES = "com.pridalio.android.gamebase"
        private const val HSP_PREFERENCES = "hsp_preferences"
        private const val KEY_GUEST_UUID = "auth_guest_uuid"
        private const val KEY_GAMEBASE_TOKEN = "auth_gamebase_token"
        private const val KEY_MIGRATION_FINISHED = "hsp_migration_finished"
        private const val HSP_KEY_LOGIN_PROVIDER = "login.oauthprovider"
        /** The login token HSP's login service saves (AuthDataManager.PREF_AUTO_LOGIN_TOKEN). */
        private const val HSP_KEY_LOGIN_TOKEN = "hsp.autologin.token"
        private val HSP_TERMS_KEYS = listOf(
            "hsp.gdpr_agreed_enc", "hsp.gdpr_udid_enc", "hsp.gdpr_affected_enc",
            "hsp.gdpr_terms_url_enc", "hsp.has_gdpr_parameters_enc"
        )

        private fun hspKey(gameId: String, zone: String, name: String) = "silos.login.$gameId.$zone.$name"
    }

    private val context = activity.applicationContext
    private val gamebase: SharedPreferences = context.getSharedPreferences(GAMEBASE_PREFERENCES, Context.MODE_PRIVATE)
    private val hspDefault: SharedPreferences = context.getSharedPreferences(HSP_PREFERENCES, Context.MODE_PRIVATE)
    private val hspPackage: SharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    fun isMigrationPending() = !gamebase.getBoolean(KEY_MIGRATION_FINISHED, false)

    fun loadHspGuestUuid(gameId: String, zone: String): String? = hspPackage.getString(hspKey(gameId, zone, "guestuuid"), null)

    fun saveGuestUuid(uuid: String) = putStringNow(KEY_GUEST_UUID, uuid)

    fun removeHspGuestData(gameId: String, zone: String) {
        hspPackage.edit().remove(hspKey(gameId, zone, "guestuuid")).commit()
    }

    fun loadGamebaseUuid(): String? = gamebase.getString(KEY_GUEST_UUID, null)

    fun loadHspAccessToken(gameId: String, zone: String): String? = hspDefault.getString(HSP_KEY_LOGIN_TOKEN, null)

    fun putString(key: String, value: String) = gamebase.edit().putString(key, value).apply()

    fun putStringNow(key: String, value: String) {
        gamebase.edit().putString(key, value).commit()
    }

    fun removeHspData(gameId: String, zone: String) {
        hspDefault.edit().remove(HSP_KEY_LOGIN_TOKEN).commit()
        removeHspGuestData(gameId, zone)
    }

    fun hasHspLogin() = !hspDefault.getString(HSP_KEY_LOGIN_PROVIDER, null).isNullOrEmpty() ||
        !hspPackage.getString(HSP_KEY_LOGIN_PROVIDER, null).isNullOrEmpty()

    fun hasGamebaseLogin() = !gamebase.getString(KEY_GAMEBASE_TOKEN, null).isNullOrEmpty()

    /** HSP's terms (GDPR) values, which it keeps encrypted in its package-named store. */
    fun removeTermsData() {
        val editor = hspPackage.edit()
        HSP_TERMS_KEYS.forEach { editor.remove(it) }
        editor.commit()
    }

    fun markMigrationFinished() {
        gamebase.edit().putBoolean(KEY_MIGRATION_FINISHED, true).commit()
    }

    fun clearHspPreferences() {
        hspDefault.edit().clear().commit()
        hspPackage.edit().clear().commit()
    }

    /**
     * Clears what the migration wrote to Gamebase's store, so that it can run again.
     */
    fun clearAll() {
        gamebase.edit().clear().commit()
    }
}
