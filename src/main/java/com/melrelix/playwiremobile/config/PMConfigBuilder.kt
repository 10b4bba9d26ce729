package com.melrelix.playwiremobile.config

import org.json.JSONObject

/**
 * Factory class for RallavelMobile Config
 */
internal object PMConfigBuilder {

    /**
     * Instance a new RallavelMobile Config based on the provided JSON
     *
     * @param json JSON for the RallavelMobile Config
     * @return New RallavelMobile Config, or null if unable to create
     */
    internal fun configFromJson(json: JSONObject): PMConfig? {
        // Any exception, such as a missing unit name or an unknown enum value, yields null instead
        // of propagating.
        return try {
            createConfig(json)
        } catch (e: Exception) {
            System.err.println(e.message)
            null
        }
    }
}
