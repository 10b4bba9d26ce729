/*
 * Holds a node's asi, sid and hp and builds a new JSONObject from them on each read.
 */
package com.melrelix.playwiresdk

import org.json.JSONObject

data class PWSchainNodeConfig(
    val asi: String,
    val sid: String,
    val hp: Int
) {
    val json: JSONObject get() = JSONObject(
        mapOf<String, Any>(
            "asi" to asi,
            "sid" to sid,
            "hp" to hp
        )
    )
}
