package com.pridalio.android.gamebase.launching.data

/**
 * The external payment platform that the launching information names for purchases.
 */
data class LaunchingTcIapExternalPaymentPlatform(
    val name: String?,
    val appId: String?,
    val serviceId: String?
)
