package com.pridalio.android.gamebase.base.coroutine

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Named coroutines of Gamebase's own work.
 */
object CoroutineLauncher {
    fun launch(name: String, block: suspend CoroutineScope.() -> Unit): Job =
        CoroutineScope(Dispatchers.Default + CoroutineName(name)).launch(block = block)
}
