package com.melrelix.playwiremobile.config

import com.melrelix.playwiremobile.RallavelMobileAds

/**
 * Search through the RallavelMobile ad unit config to find an ad unit by name
 */
internal object PMConfigBrowser {

    /**
     * Look up a unit config by its name
     *
     * @param name Name of unit to find
     * @return Found unit, or null if none found
     */
    internal fun unitWithName(name: String?): PMConfigUnit? = RallavelMobileAds.getConfig()?.units
        ?.firstOrNull { it.name == name }
}
