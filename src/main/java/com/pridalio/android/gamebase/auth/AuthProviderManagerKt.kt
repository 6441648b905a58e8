/*
 * Extension functions on AuthProviderManager that run logout or withdrawal for each named IdP in
 * its own async job inside a launched coroutine. They wait for every job, log each one that
 * reported an error, and then call back with null.
 */
@file:JvmName("AuthProviderManagerKt")

package com.pridalio.android.gamebase.auth

import android.app.Activity
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.base.coroutine.CoroutineLauncher
import com.pridalio.android.gamebase.base.log.Logger
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

// Logs out of every given IdP in parallel; failures are only logged.
fun AuthProviderManager.logoutAllIdPs(activity: Activity?,
                                      providers: Set<String>,
                                      callback: GamebaseCallback?) {
    CoroutineLauncher.launch("AuthProviderManagerKt.idPLogout") {
        // Each call returns a pair; a non-null second marks a failure and is logged with the
        // first.
        providers.map { async { logoutIdP(this@logoutAllIdPs, activity, it) } }
            .awaitAll().filter { it.second != null }.forEach {
                Logger.v("AuthProviderManagerKt", "idPLogout(${it.first}) Failed : ${it.second}")
            }
        // Null is passed even when some IdPs failed. With an empty set, awaitAll returns at once
        // and the callback still fires.
        callback?.onCallback(null)
    }
}

// Withdraws from every given IdP in parallel; failures are only logged.
fun AuthProviderManager.withdrawAllIdPs(activity: Activity,
                                        providers: Set<String>,
                                        callback: GamebaseCallback?) {
    CoroutineLauncher.launch("AuthProviderManagerKt.idPWithdraw") {
        // Same fan-out as logout, but here activity must be non-null.
        providers.map { async { withdrawIdP(this@withdrawAllIdPs, activity, it) } }
            .awaitAll().filter { it.second != null }.forEach {
                Logger.v("AuthProviderManagerKt", "idPWithdraw(${it.first}) Failed : ${it.second}")
            }
        callback?.onCallback(null)
    }
}
