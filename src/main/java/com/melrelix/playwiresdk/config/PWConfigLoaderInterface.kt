package com.melrelix.playwiresdk.config

import com.melrelix.playwiresdk.PWConfig

/** Loads and parses the app's config; the handler gets null when either step fails. */
internal interface PWConfigLoaderInterface {
    /**
     * A null config covers both load and parse failures alike.
     */
    fun loadConfig(handler: (PWConfig?) -> Unit)
}
