package com.pridalio.android.gamebase.purchaseplatform

/**
 * The platforms that purchases go through.
 */
enum class PurchasePlatformType {
    IAP
}

object PurchasePlatformDefaults {
    val defaultPurchasePlatformType = PurchasePlatformType.IAP
}
