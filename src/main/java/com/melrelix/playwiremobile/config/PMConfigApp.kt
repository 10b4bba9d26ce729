package com.melrelix.playwiremobile.config

/**
 * App info
 */
data class PMConfigApp(
    /* Link to Play Store listing */
    val storeUrl: String?,
    /* Child protection policy */
    val childProtection: Boolean?,
    val publisherUrl: String?, /* Publisher's website */
)
