/*
 * Mock adapter: initialize marks it ready and completes at once. It accepts every unit mode, and
 * each createNetwork call returns a fresh network that always fills.
 */
package com.melrelix.playwiremobile.network.mock

import android.content.Context
import com.melrelix.playwiremobile.config.PMConfigNetwork
import com.melrelix.playwiremobile.config.PMConfigUnitMode
import com.melrelix.playwiremobile.network.PMNetwork
import com.melrelix.playwiremobile.network.PMNetworkAdapter

/**
 * Adapter of the mock network, used when a loader is built with mock set.
 */
class PMMockNetworkAdapter : PMNetworkAdapter {
    /**
     * Stays false until initialize runs; isInitialized reports it.
     */
    private var initialized = false

    override fun initialize(context: Context, config: PMConfigNetwork, onComplete: () -> Unit) {
        initialized = true
        onComplete()
    }

    override fun isInitialized(): Boolean = initialized

    override fun supportsMode(mode: PMConfigUnitMode): Boolean = true

    override fun createNetwork(): PMNetwork = PMMockNetwork()
}
