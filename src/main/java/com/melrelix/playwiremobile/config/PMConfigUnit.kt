package com.melrelix.playwiremobile.config

/**
 * An ad unit: its name, format and the networks tried for it, in order.
 */
class PMConfigUnit(
    val name: String,
    val mode: PMConfigUnitMode,
    val timeToClose: Int?,
    val size: PMConfigUnitSize?,
    val refresh: PMConfigUnitRefresh?,
    val networks: Array<PMConfigUnitNetwork>?,
)
