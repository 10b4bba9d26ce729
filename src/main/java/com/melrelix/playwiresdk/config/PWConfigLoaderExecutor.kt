/*
 * Runs HTTPS config requests on a background thread pool and reports each outcome to the handler
 * on that worker thread, as (status, null, null) for a non-200 response, (200, body, null) on
 * success, or (null, null, exception) when the request fails.
 */
package com.melrelix.playwiresdk.config

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.HttpsURLConnection

internal class PWConfigLoaderExecutor : PWConfigLoaderExecutorInterface{

    /**
     * The pool is built on first request; a cached pool reuses idle threads and starts new ones as
     * needed.
     */
    private val executor: ExecutorService by lazy {
        Executors.newCachedThreadPool(Executors.defaultThreadFactory())
    }

    override fun requestConfigFile(url: URL, handler: (Int?, String?, Exception?) -> Unit) {
        executor.execute {
            val connection = (url.openConnection()) as HttpsURLConnection
            connection.setRequestProperty("Content-Type", "application/json; utf-8")
            try {
                // Reading responseCode sends the request.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    handler(connection.responseCode, null, null)
                } else {
                    handler(
                        connection.responseCode,
                        connection.inputStream.bufferedReader().use { it.readText() },
                        null)
                }
            } catch (e: Exception){
                handler(null, null, e)
            } finally {
                // Runs after success, error status and exception alike.
                connection.disconnect()
            }
        }
    }
}
