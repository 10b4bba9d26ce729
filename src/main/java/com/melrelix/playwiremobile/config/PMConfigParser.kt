/*
 * Turns a raw config string into a PMConfig and hands it to a callback. The text is parsed as
 * JSON, converted by PMConfigBuilder, then checked by validateConfig. Each failing stage posts its
 * own PMNotifier event and calls the handler with null. On every path the handler is called once,
 * and a non-null value has passed validation.
 */
package com.melrelix.playwiremobile.config

import com.melrelix.playwiremobile.notifier.PMNEvent
import com.melrelix.playwiremobile.notifier.PMNEventType
import com.melrelix.playwiremobile.notifier.PMNotifier
import org.json.JSONObject

class PMConfigParser: PMConfigParserInterface {

    override fun parseConfigData(data: String, handler: (PMConfig?) -> Unit) {
        val json = try {
            JSONObject(data)
        } catch (e: Exception) {
            PMNotifier.notify(PMNEvent(PMNEventType.ConfigJsonParsingError))
            handler(null)
            return
        }
        val config = PMConfigBuilder.configFromJson(json)
        if (config == null) {
            PMNotifier.notify(PMNEvent(PMNEventType.ConfigJsonParsingError))
            handler(null)
            return
        }
        if (!validateConfig(config)) {
            PMNotifier.notify(PMNEvent(PMNEventType.ConfigValidationError))
            handler(null)
            return
        }

        handler(config)
    }

    private fun validateConfig(config: PMConfig): Boolean {
        // A config with no units is valid. Otherwise unit names must be unique, and each network
        // assignment must name an entry in config.networks.
        val units = config.units ?: return true

        val names = mutableSetOf<String>()
        for (unit in units) {
            val name = unit.name
            if (names.contains(name)) return false
            names.add(name)
            val networks = unit.networks ?: continue
            for (assignment in networks) {
                val configNetworks = config.networks ?: return false
                val network = configNetworks[assignment.name] ?: return false
                // Vast and VastGam networks need the matching payload on the assignment, while
                // other network types need none.
                when (network.type) {
                    PMConfigNetworkType.Vast -> if (assignment.vast == null) return false
                    PMConfigNetworkType.VastGam -> if (assignment.vastGam == null) return false
                    else -> continue
                }
            }
        }
        return true
    }
}
