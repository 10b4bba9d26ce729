/*
 * Holds one parsed ad unit: alias, code, sizes as nested integer lists, optional AppLovin and
 * refresh settings, and its bids.
 */
package com.melrelix.playwiresdk.config

internal data class PWRampConfig_AdUnit(
    val alias: String,
    val unit: PWRampConfigAdUnitUnit,
    val code: String,
    val appLovinUnitId: String?,
    val appLovinRatio: Double?,
    val sizes: List<List<Int>>,
    val refresh: PWRampConfigAdUnitRefresh?,
    val includeNative: Boolean,
    val bids: List<PWRampConfig_AdUnit_Bid>
)
