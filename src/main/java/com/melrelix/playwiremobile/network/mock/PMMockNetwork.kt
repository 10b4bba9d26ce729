/*
 * Mock network and its ad. load reports completion at once and isSuccess is always true, so the
 * caller always gets a fill. Each format request returns a new PMMockAd bound to the asking loader
 * and to this network. The ad implements both interstitial and banner, so one class serves every
 * unit mode. Showing it starts PMFullScreenAdActivity, which tells the delegate and counts the
 * impression.
 */
package com.melrelix.playwiremobile.network.mock

import android.app.Activity
import android.content.Context
import com.melrelix.playwiremobile.ads.PMAdDelegate
import com.melrelix.playwiremobile.ads.PMAdLoader
import com.melrelix.playwiremobile.ads.PMAdLoaderConfiguration
import com.melrelix.playwiremobile.ads.PMBannerAd
import com.melrelix.playwiremobile.ads.PMInterstitialAd
import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiremobile.config.PMConfigUnit
import com.melrelix.playwiremobile.config.PMConfigUnitNetwork
import com.melrelix.playwiremobile.network.PMNetwork
import com.melrelix.playwiremobile.rendering.PMFullScreenAdActivity

/**
 * Always fills, without asking any server; its interstitial is the plain full screen ad screen.
 */
internal class PMMockNetwork : PMNetwork {
    override fun isSuccess(): Boolean = true

    override fun load(
        context: Context,
        config: PMConfig,
        configUnit: PMConfigUnit,
        configUnitNetwork: PMConfigUnitNetwork,
        loaderConfiguration: PMAdLoaderConfiguration?,
        onComplete: () -> Unit
    ) {
        // Called synchronously, so the caller's completion runs before load returns.
        onComplete()
    }

    override fun asInterstitial(loader: PMAdLoader): PMInterstitialAd = PMMockAd(loader, this)

    override fun asBanner(loader: PMAdLoader): PMBannerAd = PMMockAd(loader, this)
}

internal class PMMockAd(override val adLoader: PMAdLoader, override val network: PMNetwork) :
    PMInterstitialAd, PMBannerAd {
    override var delegate: PMAdDelegate? = null
    override val isVideo: Boolean = false

    override fun cleanup() {
    }

    override fun show(activity: Activity) {
        // Registers the ad under its identity hash and starts the plain screen for it.
        PMFullScreenAdActivity.show(activity, PMFullScreenAdActivity::class.java, this)
    }
}
