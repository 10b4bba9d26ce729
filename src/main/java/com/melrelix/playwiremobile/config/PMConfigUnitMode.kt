package com.melrelix.playwiremobile.config

/**
 * The ad format a unit delivers.
 */
enum class PMConfigUnitMode {
    /**
     * The Vast adapter takes only Interstitial; the mock and VastGam adapters take both.
     */
    Banner,
    Interstitial
}
