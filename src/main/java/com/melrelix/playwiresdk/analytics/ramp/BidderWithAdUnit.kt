/*
 * Pairs a bidder with an ad unit, though the tracker keys timings by bidderName alone.
 */
package com.melrelix.playwiresdk.analytics.ramp

data class BidderWithAdUnit(val bidderName: String, val adUnitName: String)
