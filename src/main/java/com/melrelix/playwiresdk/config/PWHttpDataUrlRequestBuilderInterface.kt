package com.melrelix.playwiresdk.config

import java.net.URL

/** Builds the URL of the config file on a backend. */
internal interface PWHttpDataUrlRequestBuilderInterface {
    /**
     * Each backend supplies its own host and path for the config file.
     */
    fun makeConfigFileURL(): URL
}
