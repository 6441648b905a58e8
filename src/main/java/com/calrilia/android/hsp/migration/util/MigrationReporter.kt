package com.calrilia.android.hsp.migration.util

import android.content.Context
import com.calrilia.android.hsp.migration.GamebaseHSPMigrationConfiguration
import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

/**
 * Sends the migration's reports (the token exchange and the final result) to the Gamebase gateway.
 * A report that can't be sent is only logged.
 */
object MigrationReporter {
    private const val TAG = "MigrationReporter"
    private const val KEY_ZONE_TYPE = "migration_zone_type"

    fun reportResult(
        context: Context, configuration: GamebaseHSPMigrationConfiguration, guestUUID: String?,
        userId: String?, idpCode: String?, error: GamebaseException?, payload: String
    ) = report("result", context, configuration, guestUUID, userId, idpCode, error, payload)

    fun reportExchange(
        context: Context, configuration: GamebaseHSPMigrationConfiguration, guestUUID: String?,
        userId: String?, idpCode: String?, error: GamebaseException?, payload: String
    ) = report("exchange", context, configuration, guestUUID, userId, idpCode, error, payload)

    fun saveZoneType(preferences: MigrationPreferences, zoneType: String) {
        preferences.putStringNow(KEY_ZONE_TYPE, zoneType)
    }

    private fun report(
        type: String, context: Context, configuration: GamebaseHSPMigrationConfiguration, guestUUID: String?,
        userId: String?, idpCode: String?, error: GamebaseException?, payload: String
    ) {
        val report = JSONObject()
            .put("type", type)
            .put("packageName", context.packageName)
            .put("hspGameId", configuration.hspGameId)
            .put("domain", configuration.domain.toString())
            .put("guestUUID", guestUUID)
            .put("userId", userId)
            .put("idpCode", idpCode)
            .put("isSuccessful", error == null)
            .put("error", error?.toJsonString())
            .put("payload", payload)
        val (_, sendError) = MigrationServerApiHelper.sendReport(
            configuration.gamebaseAppId, report, configuration.gamebaseZoneType, configuration.gamebaseSandbox
        )
        if (sendError != null) {
            MigrationLogger.warn(TAG, "Failed to send the $type report : $sendError")
        }
    }
}
