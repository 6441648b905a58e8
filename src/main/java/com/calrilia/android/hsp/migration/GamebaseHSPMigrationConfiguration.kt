/*
 * Holds the settings for an HSP to Gamebase migration: both game ids, domain, game type, launching
 * and zone strings, and the sandbox, keep-data and terms flags. Instances come only from
 * Builder.build(). newBuilder or the Builder constructor supplies the two required ids, and
 * setters override the defaults.
 */
package com.calrilia.android.hsp.migration

import com.calrilia.android.hsp.migration.config.BaseMigrationConfiguration

/**
 * The constructor is private, so Builder is the only way to create one, and every property is a
 * val, so a built configuration cannot change.
 */
class GamebaseHSPMigrationConfiguration private constructor(
    val hspGameId: String,
    val gamebaseAppId: String,
    val domain: HSPDomain,
    val gameType: HSPGameType,
    val termsAgreedUser: Boolean,
    val hspLaunchingZone: String,
    val gamebaseZoneType: String,
    val gamebaseSandbox: Boolean,
    val keepHspData: Boolean
) : BaseMigrationConfiguration() {
    /**
     * Each setter overwrites its field and returns the same Builder for chaining, so a later call
     * to the same setter wins.
     */
    class Builder(
        private var hspGameId: String,
        private var gamebaseAppId: String,
    ) {
        /**
         * Defaults apply when no setter is called: TOAST domain, ONEBUILD, "real" for both zones
         * and every flag false.
         */
        private var domain = HSPDomain.TOAST
        private var gameType: HSPGameType = HSPGameType.ONEBUILD
        private var hspLaunchingZone: String = "real"
        private var gamebaseZoneType: String = "real"
        private var gamebaseSandbox: Boolean = false
        private var keepHspData: Boolean = false
        private var termsAgreedUser: Boolean = false

        fun setDomain(domain: HSPDomain): Builder {
            this.domain = domain
            return this
        }

        fun setGameType(gameType: HSPGameType): Builder {
            this.gameType = gameType
            return this
        }

        fun setHspLaunchingZone(zoneType: String): Builder {
            this.hspLaunchingZone = zoneType
            return this
        }

        fun setGamebaseZoneType(zoneType: String): Builder {
            this.gamebaseZoneType = zoneType
            return this
        }

        fun setGamebaseSandbox(gamebaseSandbox: Boolean): Builder {
            this.gamebaseSandbox = gamebaseSandbox
            return this
        }

        fun setKeepHspData(keepHspData: Boolean): Builder {
            this.keepHspData = keepHspData
            return this
        }

        fun setTermsAgreedUser(termsAgreedUser: Boolean): Builder {
            this.termsAgreedUser = termsAgreedUser
            return this
        }

        /**
         * Copies the current builder values, so later setter calls only affect configurations
         * built afterwards.
         */
        fun build() = GamebaseHSPMigrationConfiguration(
            hspGameId = hspGameId,
            gamebaseAppId = gamebaseAppId,
            domain = domain,
            gameType = gameType,
            termsAgreedUser = termsAgreedUser,
            hspLaunchingZone = hspLaunchingZone,
            gamebaseZoneType = gamebaseZoneType,
            gamebaseSandbox = gamebaseSandbox,
            keepHspData = keepHspData
        )
    }

    companion object {
        @JvmStatic
        fun newBuilder(hspGameId: String, gamebaseAppId: String): Builder {
            return Builder(hspGameId, gamebaseAppId)
        }
    }
}
