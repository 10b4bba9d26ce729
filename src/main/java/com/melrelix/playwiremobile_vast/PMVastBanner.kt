/*
 * Video banner of a VAST network; it holds no resources, so cleanup does nothing.
 */
package com.melrelix.playwiremobile_vast

import com.melrelix.playwiremobile.ads.PMAdDelegate
import com.melrelix.playwiremobile.ads.PMAdLoader
import com.melrelix.playwiremobile.ads.PMBannerAd
import com.melrelix.playwiremobile.network.PMNetwork

/**
 * Banner ad of a VAST network: a video.
 */
internal class PMVastBanner(override val adLoader: PMAdLoader, override val network: PMNetwork) : PMBannerAd {
    override var delegate: PMAdDelegate? = null
    /**
     * Always true, since every banner of this network is a video.
     */
    override val isVideo: Boolean = true

    override fun cleanup() {
    }
}
