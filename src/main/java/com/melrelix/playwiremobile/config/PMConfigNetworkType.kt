package com.melrelix.playwiremobile.config

/**
 * Network types a config may name; each gives the class name of its network adapter.
 */
enum class PMConfigNetworkType(val adapterName: String) {
    /**
     * Adapters are created from these names, so renaming or moving an adapter class must update
     * its string here.
     */
    Mock("com.melrelix.playwiremobile.network.mock.PMMockNetworkAdapter"),
    Vast("com.melrelix.playwiremobile_vast.PMVastNetworkAdapter"),
    VastGam("com.melrelix.playwiremobile_vast.PMVastGamNetworkAdapter")
}
