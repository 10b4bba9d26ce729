/*
 * Suspending sink that takes a nullable list of parameter maps to log.
 */
package com.melrelix.playwiresdk.analytics.ramp

interface RampAnalyticsClientType {

    suspend fun log(parameters: List<Map<String, Any?>>?)
}
