/*
 * Selects the HSP game type used by a migration configuration.
 */
package com.calrilia.android.hsp.migration

enum class HSPGameType {
    ONEBUILD, WEBBOARD
}
