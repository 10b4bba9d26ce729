package com.melrelix.playwiremobile.config

/**
 * Settings of a VastGam network assignment: the GAM ad unit code.
 */
data class PMConfigUnitNetworkVastGam(val code: String)
