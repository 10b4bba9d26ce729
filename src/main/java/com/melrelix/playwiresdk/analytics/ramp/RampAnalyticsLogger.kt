/*
 * Turns ad-load timings from an AdUnitTimestampTracker into benchmark event maps and passes them
 * to a RampAnalyticsClientType in batches. Each event joins its name, ad unit name and duration
 * with a shared device and app map. createConstantParameters builds that map on the main
 * dispatcher on first use and caches it in the parameters field. trackAdNetworkAndFullAdLoad sends
 * one batch in a fixed order: bidder events, then the ad network load event, then the full load
 * event, leaving out any step whose duration is null. trackFullAdLoadToImpression sends a single
 * event only when an impression duration exists.
 */
package com.melrelix.playwiresdk.analytics.ramp

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RampAnalyticsLogger(
    private val client: RampAnalyticsClientType
) : AnalyticsLogger {

    /**
     * Made once per logger instance and never reassigned here. sessionId in the companion is
     * instead shared by every instance in the process.
     */
    private var requestId: String = UUID.randomUUID().toString()

    // Device and app parameters shared by every event, built once
    private var parameters: Map<String, Any?>? = null

    override suspend fun trackAdNetworkAndFullAdLoad(context: Context, timestampTracker: AdUnitTimestampTracker, adNetwork: PWAdNetworkType) {
        val events = mutableListOf<Map<String, Any?>>()
        createBiddersWithParams(context, timestampTracker).filter { it.isNotEmpty() }
            .let(events::addAll)
        createAdNetworkAdLoadParams(context, timestampTracker, adNetwork)?.let(events::add)
        createFullAdLoadParams(context, timestampTracker)?.let(events::add)
        // When the tracker has no bidder durations and both load durations are null, this still
        // calls log with an empty list.
        client.log(events)
    }

    override suspend fun trackFullAdLoadToImpression(context: Context, timestampTracker: AdUnitTimestampTracker) {
        val duration = timestampTracker.adImpressionDuration
        val adUnitName = timestampTracker.adUnitName
        // With a null impression duration nothing is logged at all.
        duration?.let {
            val event = createParameters(
                context, "benchmark_fullAdLoadToImpressionTime",
                adUnitName, it
            )
            client.log(listOf(event))
        }
    }

    private suspend fun createConstantParameters(context: Context): Map<String, Any?> {
        // After the first call the cached map is returned as is. Orientation, screen size and
        // request_id therefore keep the values read at that first call.
        if (parameters != null) return parameters!!

        return withContext(Dispatchers.Main) {
            // Reads the system-wide configuration, not the one from the passed context.
            val orientation = if (Resources.getSystem().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                "landscape" else "portrait"
            val displayMetrics = Resources.getSystem().displayMetrics
            hashMapOf(
                "event_type" to "benchmarks",
                "request_id" to requestId,
                "session_id" to sessionId,
                "os_name" to "android",
                "os_version" to Build.VERSION.RELEASE,
                "device_type" to "mobile",
                "device_model" to Build.MODEL,
                "screen_width" to displayMetrics.widthPixels,
                "screen_height" to displayMetrics.heightPixels,
                "screen_scale" to displayMetrics.density,
                "screen_orientation" to orientation,
                "sdk_name" to "rallavel",
                "sdk_version" to "11.1.0",
                "app_bundle_id" to context.packageName,
                "app_version" to getVersionName(context)
            ).also { parameters = it }
        }
    }

    /**
     * Map plus gives the right-hand entries priority on equal keys. None of the fifteen constant
     * keys match these three, so every event has eighteen entries.
     */
    private suspend fun createParameters(context: Context, eventName: String, adUnitName: String?, duration: Long): Map<String, Any?> {
        return mapOf(
            "event_name" to eventName,
            "ad_unit_name" to adUnitName,
            "duration" to duration
        ) + createConstantParameters(context)

    }

    /**
     * Each bidder entry becomes one event, and names getBidderType does not recognise are dropped.
     * For example, {"PWAdBidder_Prebid" to 120, "Other" to 50} yields a single
     * benchmark_prebidAdRequestTime event with duration 120.
     */
    private suspend fun createBiddersWithParams(context: Context, timestampTracker: AdUnitTimestampTracker): List<Map<String, Any?>> =
        timestampTracker.bidderWithAdUnitDurations.map {
            val bidderType = getBidderType(it.key)
            when (bidderType) {
                BidderType.PREBID -> createParameters(
                    context, "benchmark_prebidAdRequestTime",
                    timestampTracker.adUnitName, it.value
                )
                BidderType.AMAZON -> createParameters(
                    context, "benchmark_amzAdRequestTime",
                    timestampTracker.adUnitName, it.value
                )
                null -> null
            }
        }.filterNotNull()


    private suspend fun createAdNetworkAdLoadParams(context: Context, timestampTracker: AdUnitTimestampTracker, adNetwork: PWAdNetworkType): Map<String, Any?>? {
        val duration = timestampTracker.adNetworkAdLoadDuration ?: return null
        // The when is an expression, so it must cover every PWAdNetworkType value for this to
        // compile.
        val eventName =  when (adNetwork) {
            PWAdNetworkType.GAM -> "benchmark_gamAdRequestTime"
            PWAdNetworkType.APP_LOVIN -> "benchmark_appLovinAdRequestTime"
        }
        return createParameters(
            context, eventName,
            timestampTracker.adUnitName, duration
        )
    }

    private suspend fun createFullAdLoadParams(context: Context, timestampTracker: AdUnitTimestampTracker): Map<String, Any?>? {
        val duration = timestampTracker.fullAdLoadDuration ?: return null
        return createParameters(
            context, "benchmark_fullAdRequestTime",
            timestampTracker.adUnitName, duration
        )
    }

    /**
     * Matching is exact and case-sensitive; any other string maps to null.
     */
    private fun getBidderType(bidderName: String): BidderType? {
        return when (bidderName) {
            "PWAdBidder_Prebid" -> BidderType.PREBID
            "PWAdBidder_Amazon" -> BidderType.AMAZON
            else -> null
        }
    }

    companion object {
        internal val sessionId: String = UUID.randomUUID().toString()
    }
}

/**
 * With the default flags of 0, only basic package info is requested.
 */
private fun getPackageInfoCompat(
    manager: PackageManager,
    packageName: String,
    flags: Int = 0
): PackageInfo {
    // API 33 and above use the PackageInfoFlags overload, while older versions fall back to the
    // deprecated int overload.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        manager.getPackageInfo(
            packageName,
            PackageManager.PackageInfoFlags.of(flags.toLong())
        )
    } else {
        @Suppress("DEPRECATION")
        manager.getPackageInfo(packageName, flags)
    }
}

/**
 * Any thrown exception, or a null versionName, yields "unknown", so the constant map is still
 * built.
 */
private fun getVersionName(context: Context): String = try {
    getPackageInfoCompat(context.packageManager, context.packageName).versionName ?: "unknown"
} catch (e: Exception) {
    "unknown"
}
