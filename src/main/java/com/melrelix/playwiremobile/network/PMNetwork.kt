package com.melrelix.playwiremobile.network

import android.content.Context
import com.melrelix.playwiremobile.ads.PMAdLoader
import com.melrelix.playwiremobile.ads.PMAdLoaderConfiguration
import com.melrelix.playwiremobile.ads.PMBannerAd
import com.melrelix.playwiremobile.ads.PMInterstitialAd
import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiremobile.config.PMConfigUnit
import com.melrelix.playwiremobile.config.PMConfigUnitNetwork

/**
 * One load attempt on a network; once it has filled, it hands its ad out in the unit's format.
 */
interface PMNetwork {
    /**
     * Meaningful only after load has called onComplete; true means the network filled.
     */
    fun isSuccess(): Boolean

    /**
     * Reports only through onComplete; isSuccess gives the outcome afterwards.
     */
    fun load(
        context: Context,
        config: PMConfig,
        configUnit: PMConfigUnit,
        configUnitNetwork: PMConfigUnitNetwork,
        loaderConfiguration: PMAdLoaderConfiguration?,
        onComplete: () -> Unit
    )

    /**
     * Nullable, so a network may have no ad to give in this format.
     */
    fun asInterstitial(loader: PMAdLoader): PMInterstitialAd?

    fun asBanner(loader: PMAdLoader): PMBannerAd?
}
