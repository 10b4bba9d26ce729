package com.melrelix.playwiremobile.notifier

import android.util.Log

/**
 * Receives every RallavelMobile event; once the console logger is started each one is logged.
 */
object PMNotifier {
    /**
     * Volatile, so a start on one thread is seen by notify on any other.
     */
    @Volatile
    private var consoleLogger = false

    fun startConsoleLogger() {
        consoleLogger = true
    }

    fun notify(event: PMNEvent, params: Map<String, Any?>? = null) {
        if (consoleLogger) {
            // Null params are logged as an empty map, "{}".
            Log.d("PMSDK", "Logger \nEvent: ${event.type} \nData: ${params ?: emptyMap<String, Any?>()}")
        }
    }
}
