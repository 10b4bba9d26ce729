/*
 * Bundles the ad unit, its unit and server configs, and the network type a bidder works with, plus
 * a mutable bid that starts as null.
 */
package com.melrelix.playwiresdk.headerbidding

import com.melrelix.playwiresdk.PWAdServerConfig
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.PWAdUnitConfig
import com.melrelix.playwiresdk.ads.PWAdNetworkType

class PWAdBidderConfig(
    val adUnit: PWAdUnit,
    val adUnitConfig: PWAdUnitConfig,
    val adServerConfig: PWAdServerConfig,
    val adNetworkType: PWAdNetworkType,
) {
    var bid: PWAdBid? = null
}
