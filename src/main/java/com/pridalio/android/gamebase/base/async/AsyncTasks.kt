package com.pridalio.android.gamebase.base.async

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Background tasks that do I/O.
 */
object AsyncTasks {
    fun launch(name: String, block: suspend CoroutineScope.() -> Unit): Job =
        CoroutineScope(Dispatchers.IO + CoroutineName(name)).launch(block = block)

    fun launchTask(block: suspend () -> Unit): Job = CoroutineScope(Dispatchers.IO).launch { block() }
}
