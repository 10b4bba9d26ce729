package com.melrelix.playwiresdk.config

import android.net.Uri
import java.net.URL

/**
 * Builds base/publisherId/appId/version.json on the Git config host; a non-empty branch is
 * asked for as "ref" and a non-empty access token is sent as "token".
 */
internal class PWGitRequestBuilder(private val publisherId: String,
                                   private val appId: String,
                                   private val version: String,
                                   private val branch: String?,
                                   private val token: String?)
    : PWHttpDataUrlRequestBuilderInterface {

    override fun makeConfigFileURL(): URL {
        // appendEncodedPath adds the ids unescaped, so they must already be valid path segments.
        val url = Uri.parse("https://config-git.adconfig.example").buildUpon()
            .appendEncodedPath(publisherId)
            .appendEncodedPath(appId)
            .appendEncodedPath("$version.json")
        // Null and empty both omit the parameter; appendQueryParameter encodes the value itself.
        if (!branch.isNullOrEmpty()) url.appendQueryParameter("ref", branch)
        if (!token.isNullOrEmpty()) url.appendQueryParameter("token", token)

        return URL(url.build().toString())
    }
}
