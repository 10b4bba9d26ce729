/*
 * Downloads the config file over HTTP and reports the result to a (data, retriable) handler. It
 * builds the URL, passes it to the executor, then turns the executor's error or status into an
 * outcome, posting one notifier event for each outcome.
 */
package com.melrelix.playwiresdk.config

import com.melrelix.playwiresdk.PWNotifier
import java.net.URL

internal class PWHttpDataLoader(private val requestBuilder: PWHttpDataUrlRequestBuilderInterface,
                                private val executor: PWConfigLoaderExecutorInterface = PWConfigLoaderExecutor()): PWDataLoaderInterface
{
    override fun loadConfigData(handler: (String?, Boolean) -> Unit)
    {
        val lUrl : URL

        try
        {
            lUrl = requestBuilder.makeConfigFileURL()
        }
        catch (e : Exception)
        {
            // If the URL cannot be built, the failure is reported as not retriable.
            handler(null, false)

            return
        }

        executor.requestConfigFile(lUrl) { status, data, error ->

            if (error != null)
            {
                PWNotifier.notifyEvent("configHttpError", data = mapOf("error" to error))

                // A transport error is always reported as retriable.
                handler(null, true)

                return@requestConfigFile
            }

            // default status to max value which will result it in a server error
            val lStatus = status ?: Int.MAX_VALUE

            if (lStatus in 200..299)
            {
                val params = if (data != null) mapOf("config" to data) else null

                PWNotifier.notifyEvent("configHttpSuccess", data = params)

                handler(data, false)

                return@requestConfigFile
            }

            // Only 4xx statuses are final. For example, 404 gives retriable = false and a critical
            // event, while 503 or a missing status (Int.MAX_VALUE) gives retriable = true.
            val lRetriable = lStatus !in 400..499

            PWNotifier.notifyEvent("configHttpFailure", critical = !lRetriable, data = mapOf("status" to lStatus))

            handler(null, lRetriable)
        }
    }
}
