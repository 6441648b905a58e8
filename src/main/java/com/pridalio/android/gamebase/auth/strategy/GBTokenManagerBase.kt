/*
 * Holds the shared login state for token managers. Subclasses set loggedIn and loggedInInfo, and
 * waitAndGetLastLoggedInInfo lets callers suspend until loggedIn turns true or the wait runs out.
 * The call returns a Result with the latest info or a GamebaseError.
 */
package com.pridalio.android.gamebase.auth.strategy

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.logininfo.LoggedInInfo
import com.pridalio.android.gamebase.tokenmanager.TokenManager
import kotlinx.coroutines.delay

abstract class GBTokenManagerBase : TokenManager {

    /**
     * Starts as an empty LoggedInInfo and is what lastLoggedInInfo returns until a subclass
     * replaces it.
     */
    protected var loggedInInfo: LoggedInInfo = LoggedInInfo()

    override val lastLoggedInInfo: LoggedInInfo
        get() = loggedInInfo

    override var loggedIn: Boolean = false
        protected set

    /**
     * Polls every 200 ms while loggedIn is false, for at most maxWaitingSeconds, then fails with
     * code 101.
     */
    override suspend fun waitAndGetLastLoggedInInfo(maxWaitingSeconds: Int): Result<LoggedInInfo> {
        // For maxWaitingSeconds 3 this is 3000 ms, so at most 15 polls; zero or less skips the
        // loop and checks loggedIn once.
        val totalWaitTimeMillis = maxWaitingSeconds * 1000
        var waitTimeMillis = 0
        val waitIntervalMillis = 200
        try {
            while (!loggedIn && waitTimeMillis < totalWaitTimeMillis) {
                delay(waitIntervalMillis.toLong())
                waitTimeMillis += waitIntervalMillis
            }
            // Fails only when the login has not finished by the end of the wait.
            return if (!loggedIn) {
                val notFinishedException = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.strategy.GBTokenManagerBase", 101, "Process is not finished yet.")
                Result.failure(notFinishedException)
            } else {
                Result.success(lastLoggedInInfo)
            }
        } catch (e: InterruptedException) {
            val internalException = GamebaseError.newError("com.pridalio.android.gamebase.auth.strategy.GBTokenManagerBase", 999, e)
            return Result.failure(internalException)
        }
    }
}
