package com.melrelix.playwiremobile.ads

import com.melrelix.playwiremobile.network.PMNetwork

/**
 * An ad that a network filled for a loader.
 */
interface PMAd {
    val adLoader: PMAdLoader
    val network: PMNetwork
    var delegate: PMAdDelegate?
    val isVideo: Boolean

    fun cleanup()

    // Tells the delegate and the loader (banners refresh from here) that the ad was displayed
    fun notifyAdImpressed() {
        // The delegate is told before the loader; with no delegate, only the loader hears of it.
        delegate?.adImpressed(this)
        adLoader.adImpressed(this)
    }
}
