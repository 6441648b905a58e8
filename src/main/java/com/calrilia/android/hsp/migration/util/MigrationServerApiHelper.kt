package com.calrilia.android.hsp.migration.util

import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Blocking calls to the Gamebase gateway. Each returns the response body, or the error when the
 * request fails or the gateway answers with an HTTP error.
 */
object MigrationServerApiHelper {

    private fun appUrl(appId: String, zone: String, sandbox: Boolean) =
        "https://" + (if (sandbox) "sandbox-" else "") + (if (zone == "real") "" else "$zone-") +
            "gateway.gamebase.pridalio.com/migration/v1.0/apps/" + URLEncoder.encode(appId, "UTF-8")

    fun generateGamebaseTokenByHspToken(
        appId: String, hspToken: String, domain: String, zone: String, sandbox: Boolean
    ): Pair<String?, Throwable?> = request(
        "POST", appUrl(appId, zone, sandbox) + "/hsp-token",
        JSONObject().put("hspAccessToken", hspToken).put("hspDomain", domain).toString()
    )

    fun checkTerms(
        appId: String, country: String, language: String, zone: String, sandbox: Boolean
    ): Pair<String?, Throwable?> = request(
        "GET", appUrl(appId, zone, sandbox) + "/terms?country=" + URLEncoder.encode(country, "UTF-8") +
            "&language=" + URLEncoder.encode(language, "UTF-8"), null
    )

    fun sendReport(appId: String, report: JSONObject, zone: String, sandbox: Boolean): Pair<String?, Throwable?> =
        request("POST", appUrl(appId, zone, sandbox) + "/report", report.toString())

    private fun request(method: String, url: String, body: String?): Pair<String?, Throwable?> = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.connectTimeout = 10000
        connection.readTimeout = 10000
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        val code = connection.responseCode
        val stream = if (code in 200..299) connection.inputStream else connection.errorStream
        val response = stream?.bufferedReader()?.use { it.readText() }
        connection.disconnect()
        if (code in 200..299) Pair(response, null) else Pair(null, IOException("HTTP $code : $response"))
    } catch (e: Exception) {
        Pair(null, e)
    }
}
