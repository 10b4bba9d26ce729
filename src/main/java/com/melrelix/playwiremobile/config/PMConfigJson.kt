/*
 * Turns a parsed JSON document into a PMConfig tree. createConfig reads the optional app, networks
 * and units sections and hands each object to a private create helper, which in turn builds sizes,
 * refresh settings and per-unit networks. Optional keys are read inside try/catch, so a missing or
 * mistyped value becomes null (0 for sizes). Required keys such as a network type or a unit name
 * and mode are read unguarded, so their exception escapes and aborts the whole config.
 */
package com.melrelix.playwiremobile.config

import java.util.Hashtable
import org.json.JSONException
import org.json.JSONObject

internal fun createConfig(json: JSONObject): PMConfig {
    // getJSONObject throws both when the key is absent and when it is not an object, so either
    // case yields a config with no app info.
    val appJson = try {
        json.getJSONObject("app")
    } catch (_: JSONException) {
        null
    }

    val app = appJson?.let { createApp(it) }

    val networksJson: JSONObject? = try {
        json.getJSONObject("networks")
    } catch (_: JSONException) {
        null
    }

    // Each key of the networks object becomes a table key. A value that is not an object, or that
    // lacks a valid type, throws out of createConfig rather than being skipped.
    val networks: Hashtable<String, PMConfigNetwork>? = networksJson?.let {
        val networksTable = Hashtable<String, PMConfigNetwork>()
        for (networkName in it.keys()) {
            val network = it.getJSONObject(networkName)
            networksTable[networkName] = createNetwork(network)
        }
        networksTable
    }

    val unitsJson = try {
        json.getJSONArray("units")
    } catch (_: JSONException) {
        null
    }

    // Units keep JSON array order. Array's init lambda runs once per index, so a single bad unit
    // throws out of createConfig and no partial array is returned.
    val units: Array<PMConfigUnit>? = unitsJson?.let { jsonArray ->
        Array(jsonArray.length()) { i ->
            val unit = jsonArray.getJSONObject(i)
            createUnit(unit)
        }
    }

    return PMConfig(app, networks, units)
}

private fun createApp(json: JSONObject): PMConfigApp {
    // TODO: Maybe find a way to do this without null checks?
    val storeUrl = try {
        json.getString("storeUrl")
    } catch (_: JSONException) {
        null
    }

    val childProtection = try {
        json.getBoolean("childProtection")
    } catch (_: JSONException) {
        null
    }

    val publisherUrl = try {
        json.getString("publisherUrl")
    } catch (_: JSONException) {
        null
    }

    return PMConfigApp(storeUrl, childProtection, publisherUrl)
}

private fun createNetwork(json: JSONObject): PMConfigNetwork {
    val typeStr = json.getString("type")
    // valueOf matches the enum constant name exactly, case included. An unknown type throws
    // IllegalArgumentException, which is not a JSONException and is caught by no handler in this
    // file.
    val type = PMConfigNetworkType.valueOf(typeStr)
    return PMConfigNetwork(type)
}

private fun createUnit(json: JSONObject): PMConfigUnit {
    // name and mode are required. Unlike the fields below, a missing key throws out of createUnit.
    val name = json.getString("name")

    val modeStr = json.getString("mode")
    val mode = PMConfigUnitMode.valueOf(modeStr)

    // TODO: This can probably be done more neatly
    val timeToClose = try {
        json.getInt("timeToClose")
    } catch (_: JSONException) {
        null
    }

    val size = try {
        json.getJSONObject("size")
    } catch (_: JSONException) {
        null
    }?.let { createUnitSize(it) }

    val refresh = try {
        json.getJSONObject("refresh")
    } catch (_: JSONException) {
        null
    }?.let { createUnitRefresh(it) }

    val networksJson = try {
        json.getJSONArray("networks")
    } catch (_: JSONException) {
        null
    }

    val networks = networksJson?.let { jsonArray ->
        Array(jsonArray.length()) { i ->
            val network = jsonArray.getJSONObject(i)
            createUnitNetwork(network)
        }
    }

    return PMConfigUnit(name, mode, timeToClose, size, refresh, networks)
}

private fun createUnitNetwork(json: JSONObject): PMConfigUnitNetwork {
    val name = json.getString("name")

    val vast = try {
        json.getJSONObject("vast")
    } catch (_: JSONException) {
        null
    }?.let { createUnitNetworkVast(it) }

    val vastGam = try {
        json.getJSONObject("vastGam")
    } catch (_: JSONException) {
        null
    }?.let { createUnitNetworkVastGam(it) }

    return PMConfigUnitNetwork(name, vast, vastGam)
}

private fun createUnitNetworkVast(json: JSONObject): PMConfigUnitNetworkVast {
    val url = json.getString("url")
    return PMConfigUnitNetworkVast(url)
}

private fun createUnitNetworkVastGam(json: JSONObject): PMConfigUnitNetworkVastGam {
    val code = json.getString("code")
    return PMConfigUnitNetworkVastGam(code)
}

private fun createUnitSize(json: JSONObject): PMConfigUnitSize {
    // A missing width or height defaults to 0 instead of null, so {"width": 320} yields
    // PMConfigUnitSize(320, 0).
    val width = try {
        json.getInt("width")
    } catch (_: JSONException) {
        0
    }

    val height = try {
        json.getInt("height")
    } catch (_: JSONException) {
        0
    }

    return PMConfigUnitSize(width, height)
}

/**
 * The five refresh fields are read independently, so {"autoTime": 30} gives autoTime 30 and null
 * for the other four.
 */
private fun createUnitRefresh(json: JSONObject): PMConfigUnitRefresh {
    // TODO: Maybe find a way to do this without null checks?
    val autoTime = try {
        json.getInt("autoTime")
    } catch (_: JSONException) {
        null
    }

    val autoMaxCount = try {
        json.getInt("autoMaxCount")
    } catch (_: JSONException) {
        null
    }

    val manualTime = try {
        json.getInt("manualTime")
    } catch (_: JSONException) {
        null
    }

    val manualMaxCount = try {
        json.getInt("manualMaxCount")
    } catch (_: JSONException) {
        null
    }

    val frequencyCap = try {
        json.getInt("frequencyCap")
    } catch (_: JSONException) {
        null
    }

    return PMConfigUnitRefresh(autoTime, autoMaxCount, manualTime, manualMaxCount, frequencyCap)
}
