package com.calrilia.android.hsp.migration

import java.util.Locale

const val TAG = "GamebaseHSPMigration"

private const val PAYLOAD_KEY_ACCESS_TOKEN = "HSPAccessToken"
private const val PAYLOAD_KEY_SERVER_RESPONSE = "serverResponse"
private const val PAYLOAD_KEY_ERROR_OCCURRENCE = "errorOccurrence"
private const val PAYLOAD_KEY_RESPONSE_TIME = "responseTime"

private const val DOMAIN = "com.calrilia.android.hsp.migration.GamebaseHSPMigration"

private fun getCountryCodeOfDevice(): String {
    // Falls back to "ZZ" when the locale has no country; Locale.ROOT keeps uppercasing the same in
    // every device language.
    return (Locale.getDefault().country.ifEmpty { "ZZ" }).uppercase(Locale.ROOT)
}
