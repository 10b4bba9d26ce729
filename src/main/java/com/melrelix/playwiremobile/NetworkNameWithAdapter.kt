package com.melrelix.playwiremobile

import com.melrelix.playwiremobile.network.PMNetworkAdapter

/**
 * A configured network's name and its adapter, null when the adapter could not be created.
 */
internal data class NetworkNameWithAdapter(val name: String, val adapter: PMNetworkAdapter?)
