package com.pridalio.android.gamebase.auth.weibo.net

import com.sina.weibo.sdk.common.UiError

object ErrorMessages {
    fun format(error: UiError?): String =
        if (error == null) "null" else "errorCode: ${error.errorCode}, errorMessage: ${error.errorMessage}, errorDetail: ${error.errorDetail}"
}
