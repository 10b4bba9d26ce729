package com.melrelix.playwiresdk

/**
 * Refresh behaviour of a banner ad unit; each field is optional.
 *
 * @property autoTime Seconds between automatic refreshes.
 * @property manualTime Seconds that must pass before a manual refresh.
 * @property manualCount The most manual refreshes allowed.
 */
data class PWBannerRefresh(
    val autoTime: Int?,
    val manualTime: Int?,
    val manualCount: Int? = null
)
