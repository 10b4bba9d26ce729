/*
 * Takes the VAST URL straight from the configured network's vast entry, giving null when none is
 * set, and offers no banner form of the ad.
 */
package com.melrelix.playwiremobile_vast

import com.melrelix.playwiremobile.ads.PMAdLoader
import com.melrelix.playwiremobile.ads.PMBannerAd
import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiremobile.config.PMConfigUnit
import com.melrelix.playwiremobile.config.PMConfigUnitNetwork

internal class PMVastNetwork : PMVastNetworkBase() {

    override fun asBanner(loader: PMAdLoader): PMBannerAd? = null

    override fun getVastUrl(config: PMConfig, configUnit: PMConfigUnit, configUnitNetwork: PMConfigUnitNetwork): String? {
        return configUnitNetwork.vast?.url
    }
}
