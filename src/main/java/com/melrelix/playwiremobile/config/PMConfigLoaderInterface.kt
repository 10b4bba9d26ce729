package com.melrelix.playwiremobile.config

/**
 * Loads and parses the RallavelMobile configuration; the handler gets null when either step fails.
 */
interface PMConfigLoaderInterface {
    /**
     * The result comes only through handler; null means loading or parsing failed.
     */
    fun loadConfig(handler: (PMConfig?) -> Unit)
}
