package com.melrelix.playwiremobile.config

import java.util.Hashtable

/**
 * RallavelMobile config: app info, the networks by name and the ad units.
 */
class PMConfig(
    val app: PMConfigApp?,
    val networks: Hashtable<String, PMConfigNetwork>?,
    val units: Array<PMConfigUnit>?,
)
