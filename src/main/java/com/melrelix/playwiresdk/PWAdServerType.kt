package com.melrelix.playwiresdk

/**
 * Enumerates the different ad server types supported by the Rallavel Media SDK.
 */
enum class PWAdServerType {
    /**
     * Uses Amazon as the ad server.
     */
    Amazon,

    /**
     * Uses Prebid as the ad server.
     */
    Prebid
}
