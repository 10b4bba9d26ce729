package com.melrelix.playwiresdk.analytics

/**
 * Custom logger that receives analytics events from the SDK.
 */
interface PWAnalyticsLoggerInterface {
    /**
     * Check if logger is ready for logs
     */
    fun isLoggingEnabled(): Boolean

    /**
     * Log information
     */
    fun log(name: String, parameters: Map<String, Any>?)
}
