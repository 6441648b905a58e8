/*
 * Holds the GoogleAuth module version string as a compile-time constant.
 */
package com.pridalio.android.gamebase.auth.google.version

internal object GoogleAuthBuildInfo {

    const val VERSION = "2.80.0"
}
