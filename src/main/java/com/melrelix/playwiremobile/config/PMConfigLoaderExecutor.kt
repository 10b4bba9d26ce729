package com.melrelix.playwiremobile.config

import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.HttpsURLConnection

/**
 * Class to load configuration files from URL
 */
internal class PMConfigLoaderExecutor : PMConfigLoaderExecutorInterface {
    /**
     * Executor to run configuration file requests in a background thread
     */
    private val executor: ExecutorService by lazy {
        // The cached pool creates threads on demand and reuses idle ones, so requests never wait
        // in a queue.
        Executors.newCachedThreadPool(Executors.defaultThreadFactory())
    }

    /**
     * Load configuration file from URL
     *
     * @param url URL to load
     * @param handler Block called on completed request:
     *   * code HTTP status code
     *   * data Config file contents
     *   * e If the connection failed, this exception is included
     */
    override fun requestConfigFile(url: URL, handler: (code: Int?, data: String?, e: Exception?) -> Unit) {
        // The handler runs on a pool thread, not the caller's thread.
        executor.execute {
            // The URL must be HTTPS, because the cast happens outside the try and would fail
            // without calling the handler.
            val connection = url.openConnection() as HttpsURLConnection
            connection.setRequestProperty("Content-Type", "application/json; utf-8")

            try {
                // Any status other than 200, including other 2xx codes, returns the code with null
                // data.
                if (connection.responseCode != 200) {
                    handler(connection.responseCode, null, null)
                } else {
                    val data = connection.inputStream.bufferedReader().use { it.readText() }
                    handler(connection.responseCode, data, null)
                }
            } catch (e: Exception) {
                // A connection or read failure gives a null code and the exception.
                handler(null, null, e)
            } finally {
                connection.disconnect()
            }
        }
    }
}
