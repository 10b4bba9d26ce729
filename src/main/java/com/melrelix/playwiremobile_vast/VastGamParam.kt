/*
 * Defines query parameters for a Google Ad Manager VAST tag. Each constant supplies a name and a
 * value, which is either fixed or computed from the config. toKeyValueString joins them as
 * name=value. The url and description_url values are URL-encoded, while iu and the fixed values
 * are returned as written.
 */
package com.melrelix.playwiremobile_vast

import android.net.Uri

import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiremobile.config.PMConfigUnit
import com.melrelix.playwiremobile.config.PMConfigUnitNetwork

import java.net.URLEncoder

/**
 * value is what the default getValue returns. Constants that override getValue ignore it.
 */
enum class VastGamParam(val value: String) {
    iu("") {
        override fun getValue(
            config: PMConfig,
            configUnit: PMConfigUnit,
            configUnitNetwork: PMConfigUnitNetwork
        ): String {
            // A missing vastGam or code yields an empty value, so the pair becomes "iu=".
            if (configUnitNetwork.vastGam?.code != null) {
                return configUnitNetwork.vastGam?.code ?: ""
            } else {
                return ""
            }
        }
    },
    url("") {
        override fun getValue(
            config: PMConfig,
            configUnit: PMConfigUnit,
            configUnitNetwork: PMConfigUnitNetwork
        ): String {
            // The store URL's id parameter becomes the domain prefix. For example,
            // ?id=com.example.game gives com.example.game.adsenseformobileapps.com before
            // encoding.
            val appId = getIdQueryParam(config.app?.storeUrl)
            System.out.print(appId)
            return URLEncoder.encode(appId + ".adsenseformobileapps.com", "UTF-8")
        }
    },
    description_url("") {
        override fun getValue(
            config: PMConfig,
            configUnit: PMConfigUnit,
            configUnitNetwork: PMConfigUnitNetwork
        ): String {
            // A null publisher URL becomes an empty value.
            var originalUrl = config.app?.publisherUrl
            if (originalUrl == null) {
                originalUrl = ""
            }
            return URLEncoder.encode(originalUrl, "UTF-8")
        }
    },
    env("vp"),
    gdfp_req("1"),
    output("xml_vast4"),
    sz("640x480"),
    unviewed_position_start("1"),
    _impl("s") {
        // The emitted key is impl, not the constant's own name.
        override fun getName(): String {
            return "impl"
        }
    },
    nofb("1");

    /**
     * By default the key is the constant's name, so sz produces "sz".
     */
    open fun getName(): String {
        return this.name
    }

    open fun getValue(
        config: PMConfig,
        configUnit: PMConfigUnit,
        configUnitNetwork: PMConfigUnitNetwork
    ): String {
        return this.value
    }


    fun toKeyValueString(
        config: PMConfig,
        configUnit: PMConfigUnit,
        configUnitNetwork: PMConfigUnitNetwork
    ): String {
        // This step adds no encoding, so fixed values go out as written, for example sz=640x480.
        return this.getName() + "=" + getValue(config, configUnit, configUnitNetwork)
    }

    /**
     * A null URL, a parse failure or a missing id all give an empty string.
     */
    internal fun getIdQueryParam(storeUrl: String?): String {
        if (storeUrl == null) {
            return ""
        }
        val uri = try {
            Uri.parse(storeUrl)
        } catch (e: Exception) {
            null
        }
        if (uri == null) {
            return ""
        }
        return uri.getQueryParameter("id") ?: ""
    }
}
