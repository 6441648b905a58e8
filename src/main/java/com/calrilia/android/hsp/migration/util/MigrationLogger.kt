package com.calrilia.android.hsp.migration.util

import android.util.Log

/**
 * The migration's log, written to the Android log while enabled.
 */
object MigrationLogger {
    @Volatile
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun error(tag: String, message: String) {
        if (enabled) Log.e(tag, message)
    }

    fun warn(tag: String, message: String) {
        if (enabled) Log.w(tag, message)
    }

    fun info(tag: String, message: String) {
        if (enabled) Log.i(tag, message)
    }

    fun debug(tag: String, message: String) {
        if (enabled) Log.d(tag, message)
    }
}
