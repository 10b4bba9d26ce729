package com.melrelix.playwiresdk

/**
 * A structure containing the configuration required to request and display ads.
 *
 * @property serverConfigs An array of ad server configurations.
 * @property adUnits An array of ad units that define the configurations
 *                   for banner, interstitial, and other ad types used by the application.
 * @property analyticsUrl The analytics URL.
 * @property app The application-specific configuration.
 * @property om Open Measurement (OMID) related configuration, if available.
 */
internal data class PWConfig(
    val serverConfigs: Array<PWAdServerConfig>?,
    val adUnits: Array<PWAdUnit>,
    val analyticsUrl: String?,
    val app: PWAppConfig,
    val om: PWOMConfig?
)
