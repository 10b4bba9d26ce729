/*
 * Sends analytics records as a JSON array in a POST to one fixed URL, using a Ktor client on the
 * Android engine by default.
 */
package com.melrelix.playwiresdk.analytics.ramp

import com.melrelix.playwiresdk.PWNotifier
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpHeaders
import org.json.JSONArray
import org.json.JSONObject

data class RampAnalyticsNetworkClient(
    private val url: String,
    private val client: HttpClient = HttpClient(Android),
): RampAnalyticsClientType {

    override suspend fun log(parameters: List<Map<String, Any?>>?) {
        try {
            client.post(url) {
                headers {
                    append(HttpHeaders.ContentType, "application/json; charset=utf-8")
                }
                // Each map becomes one JSONObject. A null list gives null, whose toString() sends
                // the text null as the body.
                setBody((if (parameters != null) JSONArray(parameters.map { JSONObject(it) }) else null).toString())
            }
        } catch (e: Exception) {
            // Exceptions are not rethrown. They are reported as an analyticsError event instead.
            PWNotifier.notifyEvent("analyticsError", false, null, null)
        }
    }
}
