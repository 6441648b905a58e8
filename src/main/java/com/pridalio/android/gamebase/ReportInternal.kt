package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

/**
 * Internal diagnostics report: where it happened, what, and the error if there is one. It goes to
 * Gamebase's log.
 */
fun reportInternal(where: String, message: String, exception: GamebaseException? = null) {
    Logger.w("reportInternal", "$where : $message" + (exception?.let { "\n" + it.toJsonString() } ?: ""))
}
