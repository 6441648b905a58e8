/*
 * Selects which HSP domain a migration configuration targets.
 */
package com.calrilia.android.hsp.migration

enum class HSPDomain {
    TOAST, KAKAO
}
