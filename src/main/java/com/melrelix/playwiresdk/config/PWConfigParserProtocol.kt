package com.melrelix.playwiresdk.config

import com.melrelix.playwiresdk.PWConfig

/** Parses config data into a PWConfig; the handler gets null when parsing fails. */
internal interface PWConfigParserProtocol {
    /**
     * The result comes through the handler, not a return value; null means unparseable.
     */
    fun parseConfig(data: String, handler: (config: PWConfig?) -> Unit)
}
