package com.calrilia.android.hsp.migration.config

/**
 * The base of the migration configurations.
 */
open class BaseMigrationConfiguration
