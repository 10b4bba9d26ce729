/*
 * Suspending hooks that report the load and impression timings held by an AdUnitTimestampTracker,
 * with a Context passed to each call.
 */
package com.melrelix.playwiresdk.analytics.ramp

import android.content.Context
import com.melrelix.playwiresdk.ads.PWAdNetworkType

interface AnalyticsLogger {

    suspend fun trackAdNetworkAndFullAdLoad(
        context: Context,
        timestampTracker: AdUnitTimestampTracker,
        adNetwork: PWAdNetworkType
    )

    suspend fun trackFullAdLoadToImpression(
        context: Context,
        timestampTracker: AdUnitTimestampTracker
    )
}
