package com.melrelix.playwiresdk

import com.melrelix.playwiresdk.ads.PWAdNetwork
import com.melrelix.playwiresdk.ads.PWAdNetworkType

/**
 * Supplies the concrete ad network adapters used by Rallavel based on the network type.
 */
interface PWAdNetworkProviderInterface {
    /**
     * Returns the ad network adapter for a given ad network type.
     *
     * @param type The type of ad network requested. See [PWAdNetworkType] for possible values.
     * @return The [PWAdNetwork] implementation for the requested type, or null when there is none.
     */
    fun getAdNetworkForType(type: PWAdNetworkType): PWAdNetwork?
}
