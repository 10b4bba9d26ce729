/*
 * Measures the timings of one ad load at a time and passes the finished measurements to an
 * AnalyticsLogger. trackFullAdLoadStart creates the tracker, the bidder and ad network calls mark
 * steps on it, and load end and impression hand it to the logger in viewModelScope coroutines.
 * Calls made before a start, or after an impression has cleared the tracker, are ignored.
 */
package com.melrelix.playwiresdk.analytics.ramp

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import kotlinx.coroutines.launch

internal class RampAnalyticsManager(
    private val rampAnalytics: AnalyticsLogger
): ViewModel(), RampAnalyticsManagerType {
    /**
     * Holds the current cycle's tracker, or null when no load is in progress.
     */
    private var timestampTracker: AdUnitTimestampTracker? = null

    override fun trackFullAdLoadStart(adUnitName: String) {
        // Replaces any unfinished tracker, so a new start discards the earlier cycle's marks.
        timestampTracker = AdUnitTimestampTracker(adUnitName).also {
            it.trackFullAdLoadStart()
        }
    }

    override fun trackBidderAdLoadStart(bidderName: String) {
        // Without a started load there is no ad unit to pair the bidder with, so the call is
        // dropped.
        val adUnitName = timestampTracker?.adUnitName ?: return
        timestampTracker?.trackBidderAdLoadStart(
            BidderWithAdUnit(
                bidderName = bidderName,
                adUnitName = adUnitName
            )
        )
    }

    override fun trackBidderAdLoadEnd(bidderName: String) {
        val adUnitName = timestampTracker?.adUnitName ?: return
        timestampTracker?.trackBidderAdLoadEnd(
            BidderWithAdUnit(
                bidderName = bidderName,
                adUnitName = adUnitName
            )
        )
    }

    override fun trackAdNetworkAdLoadStart() {
        timestampTracker?.trackAdNetworkAdLoadStart()
    }

    override fun trackAdNetworkAndFullAdLoadEnd(context: Context, adNetwork: PWAdNetworkType) {
        val tracker = timestampTracker ?: return
        tracker.trackAdNetworkAndFullAdLoadEnd()
        // Logging runs in viewModelScope, so it is cancelled if this ViewModel is cleared first.
        viewModelScope.launch {
            rampAnalytics.trackAdNetworkAndFullAdLoad(
                context = context,
                timestampTracker = tracker,
                adNetwork = adNetwork
            )
        }
    }

    override fun trackAdLoadToImpression(context: Context) {
        val tracker = timestampTracker ?: return
        tracker.trackImpression()
        viewModelScope.launch {
            rampAnalytics.trackFullAdLoadToImpression(context, tracker)
        }
        // Cleared after the launch, so the coroutine still holds its own reference to the finished
        // tracker.
        timestampTracker = null
    }
}
