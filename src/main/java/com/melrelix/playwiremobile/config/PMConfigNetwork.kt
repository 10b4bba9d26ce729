package com.melrelix.playwiremobile.config

/**
 * A network entry of the config.
 */
class PMConfigNetwork(val type: PMConfigNetworkType) {
    /**
     * One shared instance of the Mock type; its type is its only state.
     */
    companion object Default {
        val mock = PMConfigNetwork(PMConfigNetworkType.Mock)
    }
}
