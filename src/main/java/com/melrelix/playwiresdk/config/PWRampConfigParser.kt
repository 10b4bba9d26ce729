/*
 * Parses the config text as JSON, builds a PWRampConfig from it with createRampConfig, reports
 * success or failure through PWNotifier, then hands the result to the handler.
 */
package com.melrelix.playwiresdk.config

import com.melrelix.playwiresdk.PWNotifier
import org.json.JSONObject

internal class PWRampConfigParser : PWRampConfigParserProtocol {
    override fun parseConfig(data: String, handler: (PWRampConfig?) -> Unit) {
        var config: PWRampConfig? = null
        try {
            val result = JSONObject(data)
            config = createRampConfig(result)
            PWNotifier.notifyEvent("configParserSuccess", data = hashMapOf(Pair("text",result.toString(4))))
        }
        catch (exception: Exception) {
            // The error event carries the raw input text, not the exception message, and uses a
            // fixed message when the input is empty.
            val exceptionText = data.ifEmpty {
                "config file is empty"
            }
            PWNotifier.notifyEvent("configParserError", critical = true, data = hashMapOf(Pair("text",exceptionText)))
            // Also clears a config that was built before the success notification threw.
            config = null
        }
        // Called outside the try, exactly once: with the config, or with null on a parse failure.
        handler(config)
    }
}
