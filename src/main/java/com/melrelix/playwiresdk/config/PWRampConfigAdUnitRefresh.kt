package com.melrelix.playwiresdk.config

/**
 * Refresh of an ad unit: its type and rate in seconds.
 */
internal data class PWRampConfigAdUnitRefresh(
    val type: PWRampConfigAdUnitRefreshType,
    val rate: Int?
)
