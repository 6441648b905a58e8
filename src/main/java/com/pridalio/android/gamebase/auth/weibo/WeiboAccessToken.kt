package com.pridalio.android.gamebase.auth.weibo

import android.content.Context
import com.pridalio.android.gamebase.Gamebase

/**
 * A Weibo token; tokenCache keeps the last one in the app's preferences.
 */
class WeiboAccessToken {
    var accessToken: String? = null
    var refreshToken: String? = null
    var uid: String? = null

    class TokenCache {
        private fun preferences() =
            Gamebase.getAppContext().getSharedPreferences("gamebase_auth_weibo", Context.MODE_PRIVATE)

        fun load(): WeiboAccessToken? {
            val preferences = preferences()
            if (!preferences.contains("access_token")) {
                return null
            }
            return WeiboAccessToken().apply {
                accessToken = preferences.getString("access_token", null)
                refreshToken = preferences.getString("refresh_token", null)
                uid = preferences.getString("uid", null)
            }
        }

        fun save(token: WeiboAccessToken) {
            preferences().edit().putString("access_token", token.accessToken)
                .putString("refresh_token", token.refreshToken).putString("uid", token.uid).commit()
        }

        fun clear() {
            preferences().edit().clear().commit()
        }
    }

    companion object {
        @JvmField
        val tokenCache = TokenCache()
    }
}
