package com.melrelix.playwiresdk

/**
 * The configuration of an ad unit on one header-bidding ad server.
 *
 * @property serverConfig The name of the server configuration in [PWConfig.serverConfigs].
 * @property adUnitId The ad unit's ID on that server.
 * @property sizes The ad sizes requested from that server.
 */
data class PWAdUnitConfig(
    val serverConfig: String,
    val adUnitId: String,
    val sizes: Array<PWAdSize>?
)
