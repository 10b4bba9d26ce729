package com.melrelix.playwiresdk.headerbidding

import com.melrelix.playwiresdk.PWAdUnit

/**
 * Supplies the loaded config's ad units to the ads, plus what their bidders need.
 */
interface PWAdConfigurationProviderInterface : PWAdBidderConfigurationProviderInterface {
    /**
     * Null when the loaded config has no ad unit of that name.
     */
    fun adUnitAt(name: String): PWAdUnit?
}
