@file:JvmName("AuthProviderManagerIdPs")

package com.pridalio.android.gamebase.auth

import android.app.Activity
import android.content.Context
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.data.AuthProviderConfiguration
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The IdP adapters, by provider name. The adapter of provider "x" is the class auth.x.AuthX; it
 * is made and initialized with its configuration the first time that it is asked for.
 */
class AuthProviderManager(private val applicationContext: Context) {
    private val providers = ConcurrentHashMap<String, AuthProvider>()

    fun getProvider(providerName: String): AuthProvider? = providers[providerName]

    @Synchronized
    fun getProvider(configuration: AuthProviderConfiguration): AuthProvider {
        val name = configuration.providerName
        return providers[name] ?: (Class.forName(
            "com.pridalio.android.gamebase.auth.$name.Auth" + name.replaceFirstChar { it.uppercase() }
        ).getDeclaredConstructor().newInstance() as AuthProvider).also {
            it.initialize(applicationContext, configuration)
            providers[name] = it
        }
    }
}

private fun notInitialized(provider: String) =
    GamebaseError.newErrorWithAppendMessage(AuthProviderManager::class.java.name, 3, "$provider is not initialized.")

/**
 * Logs out of one IdP: the provider and the error, or null when it succeeded.
 */
suspend fun logoutIdP(manager: AuthProviderManager, activity: Activity?, provider: String): Pair<String, Any?> {
    val idp = manager.getProvider(provider) ?: return Pair(provider, notInitialized(provider))
    return suspendCancellableCoroutine { continuation ->
        idp.logout2(activity) { continuation.resume(Pair(provider, it)) }
    }
}

/**
 * Withdraws from one IdP: the provider and the error, or null when it succeeded.
 */
suspend fun withdrawIdP(manager: AuthProviderManager, activity: Activity, provider: String): Pair<String, Any?> {
    val idp = manager.getProvider(provider) ?: return Pair(provider, notInitialized(provider))
    return suspendCancellableCoroutine { continuation ->
        idp.withdraw2(activity) { continuation.resume(Pair(provider, it)) }
    }
}
