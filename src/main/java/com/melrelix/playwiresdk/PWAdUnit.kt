package com.melrelix.playwiresdk

/**
 * Represents a single ad unit.
 *
 * An ad unit contains the information to configure an ad request for a specific
 * ad format (e.g. banner, interstitial) on a specific ad server (e.g. GAM, AppLovin).
 *
 * @property name The name of this ad unit.
 * @property adUnitConfigs An array of configurations for the ad unit.
 * @property strategy The bidding strategy to be used for this ad unit.
 * @property mode The ad mode (e.g. banner, interstitial) for this ad unit.
 * @property autorefreshTime The interval for automatically refreshing banner ads.
 * @property refresh The configuration for banner ad refresh behavior.
 * @property gadUnitId The Google Ad Manager ad unit ID.
 * @property appLovinUnitId The AppLovin ad unit ID.
 * @property appLovinRatio The AppLovin ratio for this ad unit.
 * @property gadSizes An array of ad sizes for this ad unit when using GAM.
 * @property includeNative Specifies if this ad unit should include native ads.
 * @property customTargets A map of custom targeting parameters for the ad request.
 */
data class PWAdUnit(
    val name: String,
    val adUnitConfigs: Array<PWAdUnitConfig>?,
    val strategy: PWAdBidStrategyType?,
    val mode: PWAdMode,
    val autorefreshTime: Double?,
    val refresh: PWBannerRefresh?,
    val gadUnitId: String,
    val appLovinUnitId: String?,
    val appLovinRatio: Double?,
    val gadSizes: Array<PWAdSize>?,
    val includeNative: Boolean,
    val customTargets: Map<String, String>?
)
