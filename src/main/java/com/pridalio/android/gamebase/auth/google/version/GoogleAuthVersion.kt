package com.pridalio.android.gamebase.auth.google.version

/**
 * Holds the same value as GoogleAuthBuildInfo.VERSION.
 */
object GoogleAuthVersion {
    /**
     * Internal version code of Gamebase GoogleAuth Module.
     */
    const val VERSION = "2.80.0"
}
