package com.melrelix.playwiremobile.config

/**
 * Settings of a Vast network assignment: the ad tag URL.
 */
data class PMConfigUnitNetworkVast(val url: String)
