/*
 * Holds the app-wide settings: publisher and app identifiers, store URL, optional flags, timeout
 * and categories, analytics settings, and the amazon and prebid bidder settings.
 */
package com.melrelix.playwiresdk.config

internal data class PWRampConfig_Settings(
    val publisherId: Int,
    val gamAppId: String,
    val appLovinId: String?,
    val storeUrl: String,
    val coppa: Boolean?,
    val geo: Boolean?,
    val timeout: Int?,
    internal val categories: List<String>?,
    internal val analytics: PWAnalyticsSettings?,
    val amazon: PWRampConfig_Bidder?,
    val prebid: PWRampConfig_Bidder?,
)
