/*
 * Carries the settings needed to start the purchase module and turns them into a JSONObject
 * through toPurchaseInitSettings. Each JSON key comes from a Kotlin property name through a
 * property reference, so renaming a property changes its key. Nullable values and function-typed
 * values are written as their string form, and the external payment platform becomes a nested JSON
 * string.
 */
package com.pridalio.android.gamebase.base.purchase.internal

import android.app.Activity
import com.cynovio.android.ServiceZone
import com.pridalio.android.gamebase.purchaseplatform.PurchasePlatformDefaults
import com.pridalio.android.gamebase.purchaseplatform.PurchasePlatformType
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.launching.data.LaunchingTcIapExternalPaymentPlatform
import org.json.JSONObject

data class GamebaseInternalPurchasableInitConfiguration(
    val activity: Activity,
    val appKey: String,
    val storeIdMap: Map<String, String>,
    val storeCode: String,
    val zoneType: String = ServiceZone.REAL.name.lowercase(),
    val isLaunchingSandbox: Boolean = false,
    val serverUrl: String? = null,
    val purchasePlatformType: PurchasePlatformType = PurchasePlatformDefaults.defaultPurchasePlatformType,
    val externalPaymentPlatform: LaunchingTcIapExternalPaymentPlatform? = null,
    val debugMode: Boolean = false,
    val userPurchaseUpdatedListener: ((PurchasableReceipt) -> Unit)? = null,
    val initializePostTask: (() -> Unit)? = null,
) : ValueObject() {

    fun toPurchaseInitSettings(): JSONObject  = JSONObject().apply {
        put(GamebaseInternalPurchasableInitConfiguration::appKey.name, appKey)
        // The store map becomes a nested JSON object rather than a string.
        put(GamebaseInternalPurchasableInitConfiguration::storeIdMap.name, JSONObject(storeIdMap))
        put(GamebaseInternalPurchasableInitConfiguration::storeCode.name, storeCode)
        put(GamebaseInternalPurchasableInitConfiguration::zoneType.name, zoneType)
        put(GamebaseInternalPurchasableInitConfiguration::isLaunchingSandbox.name, isLaunchingSandbox)
        // The string template turns a null serverUrl into the text null instead of a JSON null.
        put(GamebaseInternalPurchasableInitConfiguration::serverUrl.name, "$serverUrl")
        put(GamebaseInternalPurchasableInitConfiguration::purchasePlatformType.name, purchasePlatformType.toString())
        put(GamebaseInternalPurchasableInitConfiguration::debugMode.name, debugMode)
        // Both callbacks are written only as their toString text; the functions themselves do not
        // travel in the JSON.
        put(GamebaseInternalPurchasableInitConfiguration::userPurchaseUpdatedListener.name, "$userPurchaseUpdatedListener")
        put(GamebaseInternalPurchasableInitConfiguration::initializePostTask.name, "$initializePostTask")
        // The externalPaymentPlatform key is left out entirely when no platform is set.
        if (externalPaymentPlatform != null) {
            val externalPaymentPlatform = JSONObject().apply {
                put(LaunchingTcIapExternalPaymentPlatform::name.name, "${externalPaymentPlatform.name}")
                put(LaunchingTcIapExternalPaymentPlatform::appId.name, "${externalPaymentPlatform.appId}")
                put(LaunchingTcIapExternalPaymentPlatform::serviceId.name, "${externalPaymentPlatform.serviceId}")
            }
            // The nested object is stored as its JSON string, so readers must parse it again
            // rather than read a JSON object.
            put(GamebaseInternalPurchasableInitConfiguration::externalPaymentPlatform.name, externalPaymentPlatform.toString())
        }
    }
}
