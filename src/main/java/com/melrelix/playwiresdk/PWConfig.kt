/*
 * Turns a JSON configuration object into a PWConfig tree using org.json. createStoreConfig is the
 * entry point and hands each nested object to a private builder, and ad units in turn call the
 * unit-config, size, refresh and custom-target builders. Required keys are read with plain
 * getters, so a missing or mistyped one throws JSONException out of createStoreConfig. Optional
 * keys are wrapped in try/catch and fall back to null or false, while enum names go through
 * valueOf and throw IllegalArgumentException when unknown.
 */
package com.melrelix.playwiresdk

import org.json.JSONException
import org.json.JSONObject

/**
 * A structure containing the configuration required to request and display ads.
 *
 * @property serverConfigs An array of ad server configurations.
 * @property adUnits An array of ad units that define the configurations
 *                   for banner, interstitial, and other ad types used by the application.
 * @property analyticsUrl The analytics URL.
 * @property app The application-specific configuration.
 * @property om Open Measurement (OMID) related configuration, if available.
 */
data class PWConfig(
    val serverConfigs: Array<PWAdServerConfig>?,
    val adUnits: Array<PWAdUnit>,
    val analyticsUrl: String?,
    val app: PWAppConfig,
    val om: PWOMConfig?
)

/**
 * Requires "adUnits" and "app"; "serverConfigs", "om" and "analyticsUrl" are optional and become
 * null when absent or of the wrong type.
 */
fun createStoreConfig(json: JSONObject): PWConfig {
    val configs = try {
        json.getJSONArray("serverConfigs")
    } catch (ex: JSONException) {
        null
    }
    /**
     * An absent key gives null, while an empty JSON array gives an empty Kotlin array, so the two
     * cases stay distinct; elements keep their JSON order.
     */
    val serverConfigs = configs?.let { array ->
        Array(array.length()) {
            val config = array.getJSONObject(it)
            createServerConfig(config)
        }
    }

    val adUnits = json.getJSONArray("adUnits")
    val units = Array(adUnits.length()) {
        val unit = adUnits.getJSONObject(it)
        createAdUnit(unit)
    }

    val appObject = json.getJSONObject("app")
    val app = createAppConfig(appObject)

    // Create OMConfig
    val omObject = try {
        json.getJSONObject("om")
    } catch (e: JSONException) {
        null
    }
    val om = createOMConfig(omObject)

    val analyticsUrl = try {
        json.getString("analyticsUrl")
    } catch (ex: JSONException) {
        null
    }

    return PWConfig(serverConfigs, units, analyticsUrl, app, om)
}

/**
 * "name" and "serverType" are required, and "serverType" must match a PWAdServerType name exactly:
 * "Prebid" works, but "prebid" throws IllegalArgumentException, which the JSONException handlers
 * here do not catch.
 */
private fun createServerConfig(json: JSONObject): PWAdServerConfig {
    val name = json.getString("name")
    val type = json.getString("serverType")
    val serverType = PWAdServerType.valueOf(type)
    val server = try {
        json.getString("host")
    } catch (ex: JSONException) {
        null
    }
    val account = try {
        json.getString("account")
    } catch (ex: JSONException) {
        null
    }
    // Missing flags default to false, whereas a missing "timeout" stays null rather than zero.
    val useGeo = try {
        json.getBoolean("useGeo")
    } catch (ex: JSONException) {
        false
    }
    val isTest = try {
        json.getBoolean("isTest")
    } catch (ex: JSONException) {
        false
    }
    val timeout = try {
        json.getInt("timeout")
    } catch (ex: JSONException) {
        null
    }

    return PWAdServerConfig(name, serverType, server, account, useGeo, isTest, timeout)
}

private fun createOMConfig(json: JSONObject?): PWOMConfig? {
    if (json == null) {
        return null
    }

    // Once "om" exists, both partner fields are required and a missing one throws; only "apiCode"
    // is optional.
    val name = json.getString("partnerName")
    val version = json.getString("partnerVersion")
    val code = try {
        json.getInt("apiCode")
    } catch (ex: JSONException) {
        null
    }

    return PWOMConfig(name, version, code)
}

private fun createAdUnit(json: JSONObject): PWAdUnit {
    val name = json.getString("name")
    val adUnitConfigsJson = try {
        json.getJSONArray("adUnitConfigs")
    } catch (ex: JSONException) {
        null
    }
    val adUnitConfigs = adUnitConfigsJson?.let { array ->
        Array(array.length()) {
            val config = array.getJSONObject(it)
            createUnitConfig(config)
        }
    }
    // Only a missing or non-string "strategy" falls back to Priority; a present but unrecognized
    // name throws IllegalArgumentException from valueOf, which this catch does not handle.
    val bidStrategy = try {
        val strategyString = json.getString("strategy")
        PWAdBidStrategyType.valueOf(strategyString)
    } catch (ex: JSONException) {
        PWAdBidStrategyType.Priority
    }
    val modeString = json.getString("mode")
    // "mode" is required and must equal a PWAdMode constant name such as "Interstitial".
    val adMode = PWAdMode.valueOf(modeString)
    val refresh = try {
        json.getJSONObject("refresh")
    } catch (ex: JSONException) {
        null
    }
    val autoRefreshTime = try {
        json.getDouble("autorefreshTime")
    } catch (ex: JSONException) {
        null
    }
    // The refresh sub-object is built only when present, so bannerRefresh is null rather than an
    // all-null PWBannerRefresh when "refresh" is missing.
    val bannerRefresh = refresh?.let { createBannerRefresh(it) }
    // Unlike the AppLovin fields, the GAM unit ID is required, and its absence aborts parsing of
    // the whole config.
    val gadUnitId = json.getString("gadUnitId")
    val appLovinUnitId = try {
        json.getString("appLovinUnitId")
    } catch (ex: JSONException) {
        null
    }
    val appLovinRatio = try {
        json.getDouble("appLovinRatio")
    } catch (ex: JSONException) {
        null
    }
    val sizes = try {
        json.getJSONArray("gadSizes")
    } catch (ex: JSONException) {
        null
    }
    val gadSizes = sizes?.let { array ->
        Array(array.length()) {
            val size = array.getJSONObject(it)
            createSize(size)
        }
    }
    val includeNative = try {
        json.getBoolean("includeNative")
    } catch (ex: JSONException) {
        false
    }
    val targets = try {
        json.getJSONObject("customTargets")
    } catch (ex: JSONException) {
        null
    }
    val customTargets = targets?.let {
        createCustomTargets(it)
    }
    
    return PWAdUnit(
        name,
        adUnitConfigs,
        bidStrategy,
        adMode,
        autoRefreshTime,
        bannerRefresh,
        gadUnitId,
        appLovinUnitId,
        appLovinRatio,
        gadSizes,
        includeNative,
        customTargets
    )
}

/**
 * Each unit config needs "serverConfig" and "adUnitId", while "adSizes" is optional and null when
 * absent; the serverConfig string is stored as given and is not checked against the parsed server
 * config names here.
 */
private fun createUnitConfig(json: JSONObject): PWAdUnitConfig {
    val configName = json.getString("serverConfig")
    val adUnitId = json.getString("adUnitId")
    val sizes = try {
        json.getJSONArray("adSizes")
    } catch (ex: JSONException) {
        null
    }
    val adSizes = sizes?.let { array ->
        Array(array.length()) {
            val size = array.getJSONObject(it)
            createSize(size)
        }
    }

    return PWAdUnitConfig(configName, adUnitId, adSizes)
}

/**
 * Both dimensions are required integers, so {"width":320,"height":50} yields PWAdSize(320, 50).
 */
private fun createSize(json: JSONObject): PWAdSize {
    val width = json.getInt("width")
    val height = json.getInt("height")
    return PWAdSize(width, height)
}

/**
 * Keeps only the keys whose getString succeeds, so a value that cannot be read as a string is
 * dropped instead of failing the unit; {"pos":"top"} becomes mapOf("pos" to "top"), and an empty
 * object gives an empty map.
 */
private fun createCustomTargets(json: JSONObject): Map<String, String> {
    return json.keys().asSequence().mapNotNull {
        val value = try {
            json.getString(it)
        } catch (ex: JSONException) {
            null
        }
        if (value == null) null else it to value
    }.toMap()
}

/**
 * All three refresh values are optional integers, so a present "refresh" object with none of them
 * yields PWBannerRefresh(null, null, null).
 */
private fun createBannerRefresh(json: JSONObject): PWBannerRefresh {
    val autoSeconds = try {
        json.getInt("autoTime")
    } catch (ex: JSONException) {
        null
    }
    val manualSeconds = try {
        json.getInt("manualTime")
    } catch (ex: JSONException) {
        null
    }
    val manualCount = try {
        json.getInt("manualCount")
    } catch (ex: JSONException) {
        null
    }

    return PWBannerRefresh(autoSeconds, manualSeconds, manualCount)
}

private fun createAppConfig(json: JSONObject): PWAppConfig {
    // gamAppId is required here even though PWAppConfig declares it nullable, so a missing value
    // throws.
    val gamAppId = json.getString("gamAppId")
    val appLovin = try {
        json.getString("appLovinAppId")
    } catch (ex: JSONException) {
        null
    }
    val store = try {
        json.getString("storeUrl")
    } catch (ex: JSONException) {
        null
    }
    val childProtection = try {
        // The "childProtection" value stays null, not false, when absent.
        json.getBoolean("childProtection")
    } catch (ex: JSONException) {
        null
    }
    val cats = try {
        json.getJSONArray("categories")
    } catch (ex: JSONException) {
        null
    }
    // Categories keep their JSON order; an absent array gives null and an empty one gives an empty
    // list.
    val categories = cats?.let { array ->
        (0 until array.length()).map {
            array.getString(it)
        }
    }

    return PWAppConfig(gamAppId, appLovin, store, childProtection, categories)
}
