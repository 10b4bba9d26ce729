package com.melrelix.playwiresdk

/**
 * Represents the application's specific configuration.
 *
 * @property gamAppId The application ID from Google Ad Manager.
 * @property appLovinAppId The application ID from AppLovin.
 * @property storeUrl The application's URL on its respective store (e.g. Google Play).
 * @property childProtection A flag to indicate if the application is directed at children.
 * @property categories A list of categories that the application belongs to.
 */
data class PWAppConfig(
    val gamAppId: String?,
    val appLovinAppId: String?,
    val storeUrl: String?,
    val childProtection: Boolean?,
    val categories: List<String>?
)
