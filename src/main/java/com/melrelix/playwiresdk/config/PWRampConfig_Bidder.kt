package com.melrelix.playwiresdk.config

/**
 * A global bidder setting (amazon, prebid); id is the bidder's account, if given.
 */
internal data class PWRampConfig_Bidder(
    val enabled: Boolean,
    val id: String?
)
