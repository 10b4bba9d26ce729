package com.melrelix.playwiresdk.config

import java.net.URL

/** Requests a config file; the handler gets the HTTP status, the body or the connection error. */
internal interface PWConfigLoaderExecutorInterface {
    /**
     * Handler arguments are nullable: an error may arrive without a status or body.
     */
    fun requestConfigFile(url: URL, handler: (Int?, String?, Exception?) -> Unit)
}
