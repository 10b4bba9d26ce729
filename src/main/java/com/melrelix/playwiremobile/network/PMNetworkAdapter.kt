package com.melrelix.playwiremobile.network

import android.content.Context
import com.melrelix.playwiremobile.config.PMConfigNetwork
import com.melrelix.playwiremobile.config.PMConfigUnitMode

/**
 * Entry point of a network type, created by class name from the config; it makes the networks
 * that load ads.
 */
interface PMNetworkAdapter {
    /**
     * In the shown adapters, isInitialized turns true just before onComplete runs.
     */
    fun initialize(context: Context, config: PMConfigNetwork, onComplete: () -> Unit)

    fun isInitialized(): Boolean

    fun supportsMode(mode: PMConfigUnitMode): Boolean

    /**
     * The shown adapters return a new network on each call.
     */
    fun createNetwork(): PMNetwork
}
