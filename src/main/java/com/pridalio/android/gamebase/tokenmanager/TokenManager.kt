package com.pridalio.android.gamebase.tokenmanager

import com.pridalio.android.gamebase.logininfo.LoggedInInfo

/**
 * Keeps the state of the login: its last result, and whether the user is logged in.
 */
interface TokenManager {
    val lastLoggedInInfo: LoggedInInfo
    val loggedIn: Boolean

    suspend fun waitAndGetLastLoggedInInfo(maxWaitingSeconds: Int): Result<LoggedInInfo>
}
