package com.melrelix.playwiresdk.config

/**
 * A bid of an ad unit; null sizes mean the ad unit's sizes apply.
 */
internal data class PWRampConfig_AdUnit_Bid(
    val bidder: PWRampConfig_AdUnit_Bid_Type,
    val params: PWRampConfig_AdUnit_Bid_Params?,
    val sizes: List<List<Int>>?
)

/**
 * The ad unit id this bidder uses for the bid.
 */
internal data class PWRampConfig_AdUnit_Bid_Params(
    val adUnitId: String
)
