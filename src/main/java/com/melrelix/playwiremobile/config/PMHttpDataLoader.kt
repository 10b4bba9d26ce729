/*
 * Fetches config text over HTTP and classifies failures for the retrier, using the second handler
 * argument to mark whether a retry may help. The request builder supplies the URL and the executor
 * performs the request. Each failure also posts a PMNotifier event.
 */
package com.melrelix.playwiremobile.config

import com.melrelix.playwiremobile.notifier.PMNEvent
import com.melrelix.playwiremobile.notifier.PMNEventType
import com.melrelix.playwiremobile.notifier.PMNotifier
import java.net.URL

internal class PMHttpDataLoader(
    private val requestBuilder: PMHttpDataUrlRequestBuilderInterface,
    private val executor: PMConfigLoaderExecutorInterface = PMConfigLoaderExecutor()
): PMDataLoaderInterface {

    override fun loadConfigData(handler: (String?, Boolean) -> Unit) {
        val url: URL
        try {
            url = requestBuilder.makeConfigFileURL()
        } catch (e: Exception) {
            PMNotifier.notify(PMNEvent(PMNEventType.ConfigDataLoadingHttpBadRequest))
            handler(null, false)
            return
        }

        executor.requestConfigFile(url) { statusCode, configData, apiError ->
            if (apiError != null) {
                PMNotifier.notify(PMNEvent(PMNEventType.ConfigDataLoadingHttpNoNetwork))
                handler(null, true)
                return@requestConfigFile
            }

            // A missing status becomes Int.MAX_VALUE, which falls outside both ranges below and so
            // counts as a temporary bad response.
            val code = statusCode ?: Int.MAX_VALUE
            if (200 <= code && code < 300) {
                // Any 2xx status passes configData through unchanged, even when it is null.
                handler(configData, false)
                return@requestConfigFile
            }

            PMNotifier.notify(PMNEvent(PMNEventType.ConfigDataLoadingHttpBadResponse), mapOf("request" to url.toString(), "status code" to code))
            // Only 4xx is final. For example, 404 gives (null, false), while 503 or 301 gives
            // (null, true).
            handler(null, !(400 <= code && code < 500))
        }
    }
}
