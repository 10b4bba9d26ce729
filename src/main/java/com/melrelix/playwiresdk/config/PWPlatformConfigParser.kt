/*
 * Parses a config string into a PWConfig by building a JSONObject and passing it to
 * createStoreConfig. On success it reports the JSON pretty-printed with an indent of 4; on failure
 * it raises a critical event with the raw text.
 */
package com.melrelix.playwiresdk.config

import com.melrelix.playwiresdk.PWConfig
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.createStoreConfig
import org.json.JSONObject

internal class PWPlatformConfigParser: PWConfigParserProtocol
{
    override fun parseConfig(data: String, handler: (PWConfig?) -> Unit)
    {
        var lConfig: PWConfig? = null
        try
        {
            // turn data string into json object
            val lJson =  JSONObject(data)

            lConfig = createStoreConfig(lJson)

            // pretty print json for debugging
            val lText = lJson.toString(4)

            PWNotifier.notifyEvent("configParserSuccess", data = hashMapOf("text" to lText))
        }
        catch (e: Exception)
        {
            // Empty input is replaced by a message so the error event still carries readable text.
            val lText = if (data.isEmpty()) "config file is empty" else data

            PWNotifier.notifyEvent("configParserError", critical = true, data = hashMapOf("text" to lText))

            lConfig = null
        }

        // The handler runs once and synchronously, with null after any exception.
        handler(lConfig)
    }
}
