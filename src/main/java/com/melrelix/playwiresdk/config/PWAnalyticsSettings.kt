package com.melrelix.playwiresdk.config

/** Settings for publisher analytics integration */
data class PWAnalyticsSettings(
    /** If additional analytics tracking is enabled for the integration */
    var enabled: Boolean,

    /** Tracking server address */
    var url: String?
)
