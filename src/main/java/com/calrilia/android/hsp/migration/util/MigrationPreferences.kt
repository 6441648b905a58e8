package com.calrilia.android.hsp.migration.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The preferences of the migration: Gamebase's own store, and the HSP SDK's two stores as the HSP
 * code writes them (its default store and the one named after the package). HSP keeps a game's
 * guest UUID and access token per game id and launching zone, and the provider of its last login
 * under "login.oauthprovider".
 */
class MigrationPreferences(activity: Activity) {

    companion object {
        private const val GAMEBASE_PREFERENCES = "com.pridalio.android.gamebase"
        private const val KEY_GUEST_UUID = "auth_guest_uuid"
        private const val KEY_GAMEBASE_TOKEN = "auth_gamebase_token"
        private const val KEY_MIGRATION_FINISHED = "hsp_migration_finished"
        private const val HSP_KEY_LOGIN_PROVIDER = "login.oauthprovider"
        private val HSP_TERMS_KEYS = listOf(
            "hsp.gdpr_agreed_enc", "hsp.gdpr_udid_enc", "hsp.gdpr_affected_enc",
            "hsp.gdpr_terms_url_enc", "hsp.has_gdpr_parameters_enc"
        )

        private fun hspKey(gameId: String, zone: String, name: String) = "silos.login.$gameId.$zone.$name"
    }

    private val context = activity.applicationContext
    private val gamebase: SharedPreferences = context.getSharedPreferences(GAMEBASE_PREFERENCES, Context.MODE_PRIVATE)
    private val hspDefault: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    private val hspPackage: SharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    fun isMigrationPending() = !gamebase.getBoolean(KEY_MIGRATION_FINISHED, false)

    fun loadHspGuestUuid(gameId: String, zone: String): String? = hspPackage.getString(hspKey(gameId, zone, "guestuuid"), null)

    fun saveGuestUuid(uuid: String) = putStringNow(KEY_GUEST_UUID, uuid)

    fun removeHspGuestData(gameId: String, zone: String) {
        hspPackage.edit().remove(hspKey(gameId, zone, "guestuuid")).commit()
    }

    fun loadGamebaseUuid(): String? = gamebase.getString(KEY_GUEST_UUID, null)

    fun loadHspAccessToken(gameId: String, zone: String): String? = hspPackage.getString(hspKey(gameId, zone, "accesstoken"), null)

    fun putString(key: String, value: String) = gamebase.edit().putString(key, value).apply()

    fun putStringNow(key: String, value: String) {
        gamebase.edit().putString(key, value).commit()
    }

    fun removeHspData(gameId: String, zone: String) {
        hspPackage.edit().remove(hspKey(gameId, zone, "accesstoken")).remove(hspKey(gameId, zone, "guestuuid")).commit()
    }

    fun hasHspLogin() = !hspDefault.getString(HSP_KEY_LOGIN_PROVIDER, null).isNullOrEmpty() ||
        !hspPackage.getString(HSP_KEY_LOGIN_PROVIDER, null).isNullOrEmpty()

    fun hasGamebaseLogin() = !gamebase.getString(KEY_GAMEBASE_TOKEN, null).isNullOrEmpty()

    fun removeTermsData() {
        for (store in listOf(hspDefault, hspPackage)) {
            val editor = store.edit()
            HSP_TERMS_KEYS.forEach { editor.remove(it) }
            editor.commit()
        }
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
