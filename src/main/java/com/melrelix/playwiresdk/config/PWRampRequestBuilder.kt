/*
 * Builds the config file URL for one publisher and app, with the host chosen by the environment.
 */
package com.melrelix.playwiresdk.config

import android.net.Uri
import java.net.URL

internal class PWRampRequestBuilder(private val publisherId: String,
                           private val appId: String,
                           private val environment: PWConfigFileMetadata.RampEnvironment)
    : PWHttpDataUrlRequestBuilderInterface {

    override fun makeConfigFileURL(): URL {

        val baseURL = when (environment) {
            PWConfigFileMetadata.RampEnvironment.Staging -> "https://config-staging.adconfig.example"
            PWConfigFileMetadata.RampEnvironment.Production -> "https://config.adconfig.example"
        }

        // appendEncodedPath adds each value as already encoded, so publisherId "12" and appId "ab"
        // give <base>/12/apps/ab/config.json.
        val url = Uri.parse(baseURL).buildUpon()
            .appendEncodedPath(publisherId)
            .appendEncodedPath("apps")
            .appendEncodedPath(appId)
            .appendEncodedPath("config.json")

        // The URL constructor throws MalformedURLException if the built text is not a valid URL.
        return URL(url.build().toString())
    }
}
