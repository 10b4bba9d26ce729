/*
 * Declares the timing events of one ad load, from full load start through bidder and network marks
 * to the impression.
 */
package com.melrelix.playwiresdk.analytics.ramp

import android.content.Context
import com.melrelix.playwiresdk.ads.PWAdNetworkType

interface RampAnalyticsManagerType {

    fun trackFullAdLoadStart(adUnitName: String)

    fun trackBidderAdLoadStart(bidderName: String)

    fun trackBidderAdLoadEnd(bidderName: String)

    fun trackAdNetworkAdLoadStart()

    fun trackAdNetworkAndFullAdLoadEnd(
        context: Context,
        adNetwork: PWAdNetworkType
    )

    fun trackAdLoadToImpression(context: Context)
}
