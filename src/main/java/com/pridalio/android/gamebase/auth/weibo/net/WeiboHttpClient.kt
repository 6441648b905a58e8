package com.pridalio.android.gamebase.auth.weibo.net

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Form requests to the Weibo API: the response code and body, or the error.
 */
object WeiboHttpClient {
    fun request(method: String, url: String, params: Map<String, String>): Triple<Int, String?, Throwable?> = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { out ->
            out.write(params.entries.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
            }.toByteArray())
        }
        val code = connection.responseCode
        val body = (if (isSuccess(code)) connection.inputStream else connection.errorStream)?.bufferedReader()?.use { it.readText() }
        connection.disconnect()
        Triple(code, body, null)
    } catch (e: Exception) {
        Triple(-1, null, e)
    }

    fun isSuccess(code: Int) = code in 200..299
}
