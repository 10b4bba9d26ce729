package com.melrelix.playwiresdk.analytics

import com.melrelix.playwiresdk.PWNotifier

/**
 * Manages SDK Analytics by sending GAM events to provided logger.
 */
class PWAnalytics(private val logger: PWAnalyticsLoggerInterface) {

    /**
     * Start sending GAM events to the logger.
     */
    fun start() {
        // When logging is disabled no listener is registered, so calling start later after
        // enabling requires another call.
        if (!logger.isLoggingEnabled()) return

        // Every message passes the filter; only "gamInit" is logged, other names are ignored.
        PWNotifier.addListener(this, filter = { _, _, _ -> true }) { _, messageName, _, _, _ ->
            when (messageName) {
                "gamInit" -> logger.log("gamInit", mapOf<String, Any>(
                    "sdk_version" to "11.1.0"
                ))
            }
        }
    }

}
