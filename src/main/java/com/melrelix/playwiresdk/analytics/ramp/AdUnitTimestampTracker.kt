/*
 * Records wall-clock millisecond timings for one ad unit: start methods stamp the current time,
 * and end methods turn stamps into public durations. The full-load start time is shared, since
 * both trackAdNetworkAndFullAdLoadEnd and trackImpression measure from it. Bidder timings are kept
 * per bidder name in concurrent maps.
 */
package com.melrelix.playwiresdk.analytics.ramp

import java.util.concurrent.ConcurrentHashMap

class AdUnitTimestampTracker(val adUnitName: String) {

    var fullAdLoadDuration: Long? = null
    var adNetworkAdLoadDuration: Long? = null
    var adImpressionDuration: Long? = null
    /**
     * Holds one duration per bidder name, for example a start at 1000 and an end at 1250 store
     * 250.
     */
    var bidderWithAdUnitDurations: ConcurrentHashMap<String, Long> = ConcurrentHashMap()

    private var bidderWithAdUnitStartTimes: ConcurrentHashMap<String, Long> = ConcurrentHashMap()
    private var fullAdLoadStartTime: Long? = null
    private var adNetworkAdLoadStartTime: Long? = null

    fun trackFullAdLoadStart() {
        fullAdLoadStartTime = System.currentTimeMillis()
    }

    fun trackAdNetworkAdLoadStart() {
        adNetworkAdLoadStartTime = System.currentTimeMillis()
    }

    /**
     * Starting the same bidder again overwrites the earlier stamp.
     */
    fun trackBidderAdLoadStart(bidderWithAdUnit: BidderWithAdUnit) {
        bidderWithAdUnitStartTimes[bidderWithAdUnit.bidderName] = System.currentTimeMillis()
    }
    fun trackBidderAdLoadEnd(bidderWithAdUnit: BidderWithAdUnit) {
        val endTime = System.currentTimeMillis()
        // An end with no matching start stores nothing, and a second end finds the start already
        // removed.
        val startTime = bidderWithAdUnitStartTimes[bidderWithAdUnit.bidderName]
        if (startTime != null) {
            bidderWithAdUnitDurations[bidderWithAdUnit.bidderName] = endTime - startTime
        }
        bidderWithAdUnitStartTimes.remove(bidderWithAdUnit.bidderName)
    }

    fun trackAdNetworkAndFullAdLoadEnd() {
        val adLoadStartTime = fullAdLoadStartTime
        val adNetworkLoadStartTime = adNetworkAdLoadStartTime
        // If either start is missing, both durations keep their earlier values.
        if (adLoadStartTime != null && adNetworkLoadStartTime != null) {
            val currentTime = System.currentTimeMillis()
            fullAdLoadDuration = currentTime - adLoadStartTime
            adNetworkAdLoadDuration = currentTime - adNetworkLoadStartTime
        }
    }

    /**
     * Measured from the full-load start, so a missing start leaves adImpressionDuration unchanged.
     */
    fun trackImpression() {
        val adLoadStartTime = fullAdLoadStartTime
        if (adLoadStartTime != null) {
            val currentTime = System.currentTimeMillis()
            adImpressionDuration = currentTime - adLoadStartTime
        }
    }
}
