package com.melrelix.playwiremobile_vast

import com.melrelix.playwiremobile.config.PMConfigUnitMode
import com.melrelix.playwiremobile.network.PMNetwork

/**
 * Adapter of the VastGam network type: loads a GAM VAST tag built from the unit's code.
 */
class PMVastGamNetworkAdapter : PMVastNetworkAdapter() {
    /**
     * Unlike the Vast adapter, VastGam takes banner units as well.
     */
    override fun supportsMode(mode: PMConfigUnitMode): Boolean = true

    /**
     * Initialization is inherited; only the network type differs.
     */
    override fun createNetwork(): PMNetwork = PMVastGamNetwork()
}
