package com.melrelix.playwiresdk.config

/** Parses Ramp format config data; the handler gets null when parsing fails. */
internal interface PWRampConfigParserProtocol {
    /**
     * The result comes through the handler; null stands for any parse failure.
     */
    fun parseConfig(data: String, handler: (PWRampConfig?) -> Unit)
}
