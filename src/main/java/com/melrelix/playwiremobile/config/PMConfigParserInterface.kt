package com.melrelix.playwiremobile.config

/**
 * Turns config data into a PMConfig; the handler gets null when the data is not a valid config.
 */
interface PMConfigParserInterface {
    /**
     * data is the raw config text; the result comes only through handler.
     */
    fun parseConfigData(data: String, handler: (PMConfig?) -> Unit)
}
