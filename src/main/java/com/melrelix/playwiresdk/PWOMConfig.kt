package com.melrelix.playwiresdk

/**
 * Open Measurement (OMID) partner configuration.
 */
data class PWOMConfig(
    val partnerName: String,
    val partnerVersion: String,
    val apiCode: Int?
)
