package com.melrelix.playwiresdk.config

/**
 * Loads config data; the handler gets the data, or null and whether a retry may succeed.
 */
interface PWDataLoaderInterface {
    /**
     * The Boolean tells a retrying caller whether another attempt may succeed.
     */
    fun loadConfigData(handler: (String?, Boolean) -> Unit)
}
