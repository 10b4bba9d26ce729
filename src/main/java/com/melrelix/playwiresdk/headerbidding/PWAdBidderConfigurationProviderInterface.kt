package com.melrelix.playwiresdk.headerbidding

import com.melrelix.playwiresdk.PWAdServerConfig
import com.melrelix.playwiresdk.PWAdServerType

/**
 * Supplies what a header bidder needs: server configs by name and a bidder for a server type.
 */
interface PWAdBidderConfigurationProviderInterface {
    /**
     * Null when nothing is configured under that name or for that server type.
     */
    fun serverConfigAt(name: String): PWAdServerConfig?

    fun getBidderForServerType(serverType: PWAdServerType): PWAdBidder?
}
