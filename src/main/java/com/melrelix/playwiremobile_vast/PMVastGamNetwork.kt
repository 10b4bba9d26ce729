/*
 * Builds a Google Ad Manager VAST tag URL by joining the key=value pair of every VastGamParam,
 * taken from the configuration, with '&' into the query string.
 */
package com.melrelix.playwiremobile_vast

import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiremobile.config.PMConfigUnit
import com.melrelix.playwiremobile.config.PMConfigUnitNetwork

internal class PMVastGamNetwork : PMVastNetworkBase() {

    override fun getVastUrl(config: PMConfig, configUnit: PMConfigUnit, configUnitNetwork: PMConfigUnitNetwork): String? {
        // Every parameter in VastGamParam becomes one key=value pair, in declaration order.
        val params = VastGamParam.values()
        var url = ""
        params.indices.forEach {
            url += "&${params[it].toKeyValueString(config, configUnit, configUnitNetwork)}"
        }
        // Drops the leading '&' that was added before the first pair.
        url = url.substring(1)

        return "https://pubads.g.doubleclick.net/gampad/ads?$url"
    }
}
