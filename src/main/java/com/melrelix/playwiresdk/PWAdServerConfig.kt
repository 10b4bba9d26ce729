package com.melrelix.playwiresdk

/**
 * Configuration of one header-bidding ad server, found by its name from an ad unit config.
 *
 * @property name The name ad unit configs refer to.
 * @property serverType The type of the ad server, which selects the bidder class.
 * @property host The server's host, if it has one.
 * @property publisherId The publisher's account on the server.
 * @property geo Whether the server uses geolocation.
 * @property isTest Whether the server runs in test mode.
 * @property timeout The bid timeout, if set.
 */
data class PWAdServerConfig(
    val name: String,
    val serverType: PWAdServerType,
    val host: String? = null,
    val publisherId: String?,
    val geo: Boolean,
    val isTest: Boolean = false,
    val timeout: Int?
)
