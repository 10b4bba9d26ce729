package com.melrelix.playwiresdk.ads

import android.content.Context
import android.view.ViewGroup
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.PWConfig

/**
 * Interface for different underlying ad libraries (such as GAM and AppLovin)
 * used by the SDK.
 */
interface PWAdNetwork {
    /**
     * SDK will call this method with the appropriate network type.
     */
    val type: PWAdNetworkType

    /**
     * SDK will call this a single time to request initialization for the underlying
     * ad library. It should return when initialization is complete (successful or not).
     */
    suspend fun initialize(context: Context, config: PWConfig)

    /**
     * SDK will call this to create the view for a particular ad unit. The method should
     * not call any methods on the underlying library that actually use the network,
     * for example, `loadAd()` for GAM.
     */
    fun createAdView(context: Context, adUnit: PWAdUnit): ViewGroup

    /**
     * SDK will call this for the ad library to request an ad from the network for
     * display in the view. The view object returned by `createAdView()` is passed
     * as `adView`.
     */
    fun loadAdView(adView: ViewGroup, adListener: AdListener)

    /**
     * SDK will call this to allow the underlying library to clean up its resources,
     * if any are needed. Similarly, the view object returned by `createAdView()`
     * is passed as `adView`.
     */
    fun destroyAdView(adView: ViewGroup)

    /**
     * Encapsulates callbacks from underlying ad libraries to the SDK.
     */
    interface AdListener {
        // Called once the network has delivered an ad for the view passed to loadAdView().
        fun onAdLoaded()
        // Impressions are reported separately from loading, since a loaded ad may not yet have
        // been shown.
        fun onAdImpression()
        // Receives the failure from the underlying library; the SDK decides what to do after a
        // failed load.
        fun onAdLoadFailed(error: Error)
        // Forwarded from the underlying library when the user taps the ad.
        fun onAdClicked()
    }
}

/** Defaults to GAM if the given PWAdNetworkType value is null. */
fun PWAdNetworkType?.orGAM(): PWAdNetworkType = this ?: PWAdNetworkType.GAM

/** The same, called as a function: orGAM(type). */
@JvmName("orGAMOf") fun orGAM(type: PWAdNetworkType?): PWAdNetworkType = type.orGAM()
