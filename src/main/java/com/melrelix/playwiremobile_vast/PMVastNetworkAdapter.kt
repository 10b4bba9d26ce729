package com.melrelix.playwiremobile_vast

import android.content.Context
import com.melrelix.playwiremobile.config.PMConfigNetwork
import com.melrelix.playwiremobile.config.PMConfigUnitMode
import com.melrelix.playwiremobile.network.PMNetwork
import com.melrelix.playwiremobile.network.PMNetworkAdapter

/**
 * Adapter of the Vast network type: loads the ad tag URL a unit gives. Its network offers no
 * banner, so it takes interstitial units only.
 */
open class PMVastNetworkAdapter : PMNetworkAdapter {
    private var initialized = false

    override fun initialize(context: Context, config: PMConfigNetwork, onComplete: () -> Unit) {
        // There is nothing to set up. The flag is set before onComplete, so the callback sees
        // isInitialized as true.
        initialized = true
        onComplete()
    }

    override fun isInitialized(): Boolean = initialized

    /**
     * Banner units are refused here; PMVastGamNetworkAdapter overrides this to accept every mode.
     */
    override fun supportsMode(mode: PMConfigUnitMode): Boolean = mode == PMConfigUnitMode.Interstitial

    override fun createNetwork(): PMNetwork = PMVastNetwork()
}
