package com.pridalio.android.gamebase.base.crypto

/**
 * Converts ByteArray to hex string
 * @return hex string
 */
internal fun ByteArray.encodeHex(): String = joinToString(separator = "") { byte ->
    "%02x".format(byte)
}

/**
 * Converts hex string to ByteArray
 * @return ByteArray
 */
internal fun String.decodeHex(): ByteArray = chunked(2).map {
    // An odd-length input leaves a one-digit final chunk, e.g. "abc" gives 0xab, 0x0c.
    it.toInt(16).toByte()
}.toByteArray()
