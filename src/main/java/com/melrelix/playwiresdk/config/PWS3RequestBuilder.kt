/*
 * Builds the config file URL on the S3 host from the publisher, app and version given at
 * construction; each call builds a new URL.
 */
package com.melrelix.playwiresdk.config

import android.net.Uri
import java.net.URL

/**
 * Builds base/publisherId/appId/version.json on the S3 config host, e.g. "7", "abc", "config"
 * gives base/7/abc/config.json.
 */
internal class PWS3RequestBuilder(private val publisherId: String,
                                  private val appId: String,
                                  private val version: String)
    : PWHttpDataUrlRequestBuilderInterface {

    override fun makeConfigFileURL(): URL {
        // appendEncodedPath adds each segment as it is, without percent-encoding, so the IDs and
        // version must already be URL-safe.
        val url = Uri.parse("https://config-s3.adconfig.example").buildUpon()
            .appendEncodedPath(publisherId)
            .appendEncodedPath(appId)
            .appendEncodedPath("$version.json")

        return URL(url.build().toString())
    }
}
